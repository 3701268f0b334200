/*
 * Keeps four composable lambdas for the image gallery, each created once through c_2.c with its
 * own key and the flag false. The first three take only the composer and changed and can skip
 * their body. The fourth takes an unused j_2 value and always runs. It opens a container node by
 * hand, writes its measure policy, local map and key hash through an r3_2 updater, and places a
 * tinted image sized by Dimens.Sizes.overlayImageSize(). Closing calls then run in the reverse
 * order of the opening calls.
 */
package com.norverex.android.ui.chat

import androidx.compose.animation.j_2
import androidx.compose.foundation.k0_2
import androidx.compose.foundation.layout.i_2
import androidx.compose.foundation.layout.j1_2
import androidx.compose.material3.d2_2
import androidx.compose.material3.s1_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.n2_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.r3_2
import androidx.compose.ui.graphics.r1_2
import androidx.compose.ui.layout.y_2
import androidx.compose.ui.node.g_2
import com.norverex.android.R
import com.norverex.android.ui.theme.AppIcons
import com.norverex.android.ui.theme.Dimens
import o.h_2
import o.n1_2
import o.s_2

object ImageGalleryScreenSingletons {
    val `lambda-1`: Function2<*, *, *> = androidx.compose.runtime.internal.c_2.c(
        -796188323, false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.j()) {
            // Here the mask is 0xb, and the result must be 2 for a skip. For example, changed 2 or
            // 6 masks to 2, while 3 masks to 3 and runs the body. A skip also needs composer.j()
            // to be true.
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    -796188323, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$ImageGalleryScreenKt.lambda-1.<anonymous> (ImageGalleryScreen.kt:174)"
                )
            }
            // The icon comes from s_2.a(AppIcons.iconSet()), and its description text is looked up
            // through the R.image_gallery_icon_description resource id.
            s1_2.b(
                s_2.a(AppIcons.iconSet()),
                androidx.compose.ui.res.i_2.b(R.image_gallery_icon_description, composer, 0),
                null,
                0L,
                composer,
                0,
                12
            )
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
    val `lambda-2`: Function2<*, *, *> = androidx.compose.runtime.internal.c_2.c(
        1174802080, false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.j()) {
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    1174802080, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$ImageGalleryScreenKt.lambda-2.<anonymous> (ImageGalleryScreen.kt:362)"
                )
            }
            // Nothing is drawn between the two o_2.K() checks, so when the body runs it only makes
            // the o_2.W and o_2.V calls.
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
    val `lambda-3`: Function2<*, *, *> = androidx.compose.runtime.internal.c_2.c(
        939133821, false
    ) { composer: l_2, changed: Int ->
        if ((changed and 0xb) == 2 && composer.j()) {
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    939133821, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$ImageGalleryScreenKt.lambda-3.<anonymous> (ImageGalleryScreen.kt:379)"
                )
            }
            // The call matches lambda-1's call to s1_2.b, except that the icon comes from n1_2.a,
            // the description is null and the changed value is 48 instead of 0.
            s1_2.b(n1_2.a(AppIcons.iconSet()), null, null, 0L, composer, 48, 12)
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
    val `lambda-4`: Function3<*, *, *, *> = androidx.compose.runtime.internal.c_2.c(
        1826944545, false
    ) { _: j_2, composer: l_2, changed: Int ->
        if (o_2.K()) {
            o_2.W(
                1826944545, changed, -1,
                "com.norverex.android.ui.chat.ComposableSingletons\$ImageGalleryScreenKt.lambda-4.<anonymous> (ImageGalleryScreen.kt:478)"
            )
        }
        val alignment = androidx.compose.ui.c_2.a.e()
        val modifierCompanion = androidx.compose.ui.j_2.a_5
        val containerModifier = j1_2.f(modifierCompanion, 0.0f, 1, null)
        // Container layout node holding a single aligned child, expanded inline
        composer.z(733328855)
        val measurePolicy = i_2.g(alignment, false, composer, 6)
        composer.z(-1323940314)
        val compositeKeyHash = androidx.compose.runtime.i_2.a(composer, 0)
        val localMap = composer.q()
        val nodeCompanion = g_2.i
        val nodeFactory = nodeCompanion.a()
        val materializedContent = y_2.c(containerModifier)
        // If composer.k() is not an e_2, i_2.c() is called, and the code then continues to
        // composer.F().
        if (composer.k() !is androidx.compose.runtime.e_2) {
            androidx.compose.runtime.i_2.c()
        }
        composer.F()
        // When composer.g() is true, the factory from g_2.i.a() goes to composer.M. Otherwise
        // composer.r() is called and no factory is used.
        if (composer.g()) {
            composer.M(nodeFactory)
        } else {
            composer.r()
        }
        val updater = r3_2.a(composer)
        r3_2.d(updater, measurePolicy, nodeCompanion.e())
        r3_2.d(updater, localMap, nodeCompanion.g())
        val setCompositeKeyHash = nodeCompanion.b()
        // The key hash is rewritten only when updater.g() is true or the stored value from A()
        // differs. For example, with 42 stored, 42 computed and g() false, no write happens.
        if (updater.g() || updater.A() != compositeKeyHash) {
            updater.s(compositeKeyHash)
            updater.f(compositeKeyHash, setCompositeKeyHash)
        }
        materializedContent.invoke(n2_2.a(n2_2.b(composer)), composer, 0)
        composer.z(2058660585)
        val containerScope = androidx.compose.foundation.layout.l_2.a
        val imageVector = h_2.a(AppIcons.iconSet())
        val description = androidx.compose.ui.res.i_2.b(R.image_gallery_image_description, composer, 0)
        // The tint is built from the colour that B() returns on the d2_2 theme value for this
        // composer, so it follows that value rather than a fixed colour.
        val colorFilter = r1_2.a_2.c(r1_2.b, d2_2.a.a(composer, d2_2.b).B(), 0, 2, null)
        k0_2.b(
            imageVector,
            description,
            j1_2.v(modifierCompanion, Dimens.Sizes.overlayImageSize()),
            null,
            null,
            0.0f,
            colorFilter,
            composer,
            384,
            56
        )
        // The tail calls R, u, R, R mirror in reverse the openers z(733328855), z(-1323940314), F
        // and z(2058660585). Add or remove calls on both sides together.
        composer.R()
        composer.u()
        composer.R()
        composer.R()
        if (o_2.K()) {
            o_2.V()
        }
    }
}
