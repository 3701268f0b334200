/*
 * Renders a CardItemScope receiver by handing it unchanged to topAppBarContent.
 */
package com.norverex.android.ui.demo

import androidx.compose.runtime.Composable

internal object ContentItemLambda4 {
    @Composable
    fun render(contentItem: CardItemScope) {
        topAppBarContent(contentItem)
    }
}
