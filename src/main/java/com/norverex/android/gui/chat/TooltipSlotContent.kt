/*
 * Holds a composable lambda and calls it unchanged whenever renderContent is composed.
 */
package com.norverex.android.gui.chat

import androidx.compose.runtime.Composable

class TooltipSlotContent(private val content: @Composable () -> Unit) {

    @Composable
    fun renderContent() {
        content()
    }
}
