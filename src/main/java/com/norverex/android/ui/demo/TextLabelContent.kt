/*
 * Draws a single fixed string as Material text, for use as composable content.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class TextLabelContent(
    private val label: String,
) {
    @Composable
    fun renderTextLabel() {
        Text(text = label)
    }
}
