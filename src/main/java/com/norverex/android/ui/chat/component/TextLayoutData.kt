package com.norverex.android.ui.chat.component

import androidx.compose.ui.text.style.TextDirection

/**
 * A state holder used to store previous measure information for a text composable.
 */
internal data class TextLayoutData(
    var text: String = "",
    var textWidth: Int = 0,
    var lastLineWidth: Float = 0f,
    var lineCount: Int = 0,
    var rowWidth: Int = 0,
    var rowHeight: Int = 0,
    var parentWidth: Int = 0,
    var measuredType: Int = 0,
    var direction: TextDirection = TextDirection.Ltr,
)
