/*
 * Draws the fixed text 2 in a RowScope, the receiver that a Badge content slot supplies.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BadgeTextLambda38 {
    @Composable
    fun render(badge: RowScope) {
        Text("2")
    }
}
