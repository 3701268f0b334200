/*
 * Fits a single string to its space by lowering the font size one sp per layout pass until the
 * text no longer overflows or the minimum is reached.
 */
package com.norverex.android.ui.umb.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Text that starts at [maxFontSize] and shrinks a step at a time, down to [minFontSize], until it
 * fits its bounds in [maxLines] lines.
 */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    minFontSize: TextUnit,
    maxFontSize: TextUnit,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Keyed on text, so new text starts again from maxFontSize.
    var fontSize by remember(text) { mutableStateOf(maxFontSize) }
    // Each overflowing layout lowers the size state, which recomposes and lays the text out again;
    // this loop stops once the text fits. A single line does not wrap, so overflow there is
    // horizontal.
    Text(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        maxLines = maxLines,
        softWrap = maxLines > 1,
        onTextLayout = { layout ->
            if (layout.hasVisualOverflow && fontSize.value > minFontSize.value) {
                // The step is clamped at the minimum: from 11 sp with a 10.5 sp minimum, the next
                // size is 10.5 sp, not 10 sp.
                fontSize = maxOf(fontSize.value - 1f, minFontSize.value).sp
            }
        },
    )
}
