/*
 * Draws a stamp-like label that marks an event as canceled. The localized text is uppercased and
 * set in a bold condensed font, then tilted and framed by a border in the current content color.
 */
package com.norverex.android.ui.group.event.component

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources

/**
 * Held at file level so the FontFamily is built once rather than on every recomposition. It
 * requests the device font named sans-serif-condensed.
 */
private val condensedFontFamily = FontFamily(Font(DeviceFontFamilyName("sans-serif-condensed")))

@Composable
fun EventCanceledStamp(modifier: Modifier = Modifier){

    val text = stringResource(StringResources.event_canceled).uppercase()
    // Modifier order matters here. The rotation also turns the border and the padding. Because the
    // padding comes after the border, its space sits inside the frame.
    Text(
        text = text,
        modifier = modifier
            .rotate(-8f)
            .border(
                width = 4.dp,
                color = LocalContentColor.current,
                shape = MaterialTheme.shapes.small,
            )
            .padding(horizontal = 8.dp, vertical = 1.dp),
        fontWeight = FontWeight.Bold,
        fontFamily = condensedFontFamily,
        style = MaterialTheme.typography.labelMedium,
    )
}
