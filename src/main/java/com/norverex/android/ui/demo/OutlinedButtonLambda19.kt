/*
 * Draws the fixed label Outlined Button in a RowScope, the receiver that Material button content
 * slots supply.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object OutlinedButtonLambda19 {
    @Composable
    fun render(outlinedButton: RowScope) {
        Text("Outlined Button")
    }
}
