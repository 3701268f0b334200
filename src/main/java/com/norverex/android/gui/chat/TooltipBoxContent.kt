/*
 * Renders one fixed string as a Material 3 plain tooltip inside a tooltip scope that the caller
 * supplies.
 */
package com.norverex.android.gui.chat

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable

/**
 * Tooltip body that shows [text] inside a plain tooltip.
 */
@OptIn(ExperimentalMaterial3Api::class)
class TooltipBoxContent(private val text: String) {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun renderTooltipBox(scope: TooltipScope) {
        // PlainTooltip is an extension on TooltipScope, so it needs this receiver.
        with(scope) {
            PlainTooltip { Text(text = text) }
        }
    }
}
