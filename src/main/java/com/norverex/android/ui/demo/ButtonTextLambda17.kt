/*
 * Draws the fixed label Filled Button in a RowScope, the receiver that button content slots get.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ButtonTextLambda17 {
    @Composable
    fun render(button: RowScope) {
        Text("Filled Button")
    }
}
