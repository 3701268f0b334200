/*
 * Holds three shared composable lambdas, each created once from c_2.c with a distinct key and the
 * flag false. Each ignores its b_2 argument and uses the same skip test on changed and
 * composer.j(). The first calls m1_2.a with a modifier chain. The other two call
 * EditHistoryItems.ListItem and differ only in their key and label text.
 */
package com.norverex.android.ui.chat

import androidx.compose.foundation.layout.j1_2
import androidx.compose.foundation.layout.m1_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import androidx.compose.ui.j_2
import androidx.compose.ui.unit.h_2

object EditHistoryScreenSingletons {
    val `lambda-1`: Function3<*, *, *, *> = androidx.compose.runtime.internal.c_2.c(
        -297158152, false
    ) { _: androidx.compose.foundation.lazy.b_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.j()) {
            // The skip needs two conditions: changed masked with 0x51 must equal 16, and
            // composer.j() must be true. For example, changed 80 masks to 80, not 16, so the body
            // runs even if j() is true.
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    -297158152, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$EditHistoryScreenKt.lambda-1.<anonymous> (EditHistoryScreen.kt:54)"
                )
            }
            // The modifier comes from j_2.a_5 passed through j1_2.h with 0.0f, 1 and null, then
            // through j1_2.i with h_2.s(1). The literal 6 goes to m1_2.a beside the composer.
            m1_2.a(j1_2.i(j1_2.h(j_2.a_5, 0.0f, 1, null), h_2.s(1)), composer, 6)
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
    val `lambda-2`: Function3<*, *, *, *> = androidx.compose.runtime.internal.c_2.c(
        -74200451, false
    ) { _: androidx.compose.foundation.lazy.b_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.j()) {
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    -74200451, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$EditHistoryScreenKt.lambda-2.<anonymous> (EditHistoryScreen.kt:63)"
                )
            }
            // This body is the same as lambda-3's; only the key and the label string passed to
            // o_2.W tell the two instances apart.
            EditHistoryItems.ListItem(composer, 0)
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
    val `lambda-3`: Function3<*, *, *, *> = androidx.compose.runtime.internal.c_2.c(
        -1016093338, false
    ) { _: androidx.compose.foundation.lazy.b_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.j()) {
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    -1016093338, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$EditHistoryScreenKt.lambda-3.<anonymous> (EditHistoryScreen.kt:77)"
                )
            }
            EditHistoryItems.ListItem(composer, 0)
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
}
