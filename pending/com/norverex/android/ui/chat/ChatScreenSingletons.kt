/*
 * Keeps three composable lambdas as fields of one object, so each is built once by c_2.c with its
 * own numeric key and the flag false, and every later use shares that instance. Each lambda
 * ignores its b_2 argument and either skips its body or makes one call between o_2.W and o_2.V,
 * which run only when o_2.K() returns true.
 */
package com.norverex.android.ui.chat

import androidx.compose.foundation.layout.j1_2
import androidx.compose.foundation.layout.m1_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import androidx.compose.ui.j_2
import androidx.compose.ui.unit.h_2

object ChatScreenSingletons {
    val `lambda-1`: Function3<*, *, *, *> = androidx.compose.runtime.internal.c_2.c(
        -147250354, false
    ) { _: androidx.compose.foundation.lazy.b_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.j()) {
            // The body is skipped only when changed masked with 0x51 equals 16 and composer.j() is
            // true. For example, changed 16 or 18 masks to 16, while 17 masks to 17 and runs the
            // else branch.
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    -147250354, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$ChatScreenKt.lambda-1.<anonymous> (ChatScreen.kt:132)"
                )
            }
            // The chain is built from the inside out: j1_2.h is applied to j_2.a_5 first, and
            // j1_2.i then wraps that result with h_2.s(1). Swapping them changes which call
            // receives the other's output.
            m1_2.a(j1_2.i(j1_2.h(j_2.a_5, 0.0f, 1, null), h_2.s(1)), composer, 6)
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
    val `lambda-2`: Function3<*, *, *, *> = androidx.compose.runtime.internal.c_2.c(
        -674419991, false
    ) { _: androidx.compose.foundation.lazy.b_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.j()) {
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    -674419991, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$ChatScreenKt.lambda-2.<anonymous> (ChatScreen.kt:141)"
                )
            }
            // ListItem always gets 0 as its changed value, so none of this lambda's changed bits
            // are passed on.
            ChatScreenItems.ListItem(composer, 0)
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
    val `lambda-3`: Function3<*, *, *, *> = androidx.compose.runtime.internal.c_2.c(
        -117880160, false
    ) { _: androidx.compose.foundation.lazy.b_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.j()) {
            composer.J()
        } else {
            if (o_2.K()) {
                o_2.W(
                    -117880160, changed, -1,
                    "com.norverex.android.ui.chat.ComposableSingletons\$ChatScreenKt.lambda-3.<anonymous> (ChatScreen.kt:220)"
                )
            }
            ChatScreenItems.ListItem(composer, 0)
            if (o_2.K()) {
                o_2.V()
            }
        }
    }
}
