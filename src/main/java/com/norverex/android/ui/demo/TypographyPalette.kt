/*
 * Renders a column previewing each Material typography style, with each row showing a style's own
 * name drawn in that style.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.norverex.android.ui.theme.AppDimens

internal object TypographyPalette {
    @Composable
    fun renderTypographyContent(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier,
        ) {
            // run makes the theme's typography the receiver, so the fifteen style properties below
            // are referenced directly.
            MaterialTheme.typography.run {
                // Each pair couples a style with the string naming it; order here is the
                // top-to-bottom order of the rows, from display styles down to label styles.
                listOf(
                    displayLarge to "displayLarge",
                    displayMedium to "displayMedium",
                    displaySmall to "displaySmall",
                    headlineLarge to "headlineLarge",
                    headlineMedium to "headlineMedium",
                    headlineSmall to "headlineSmall",
                    titleLarge to "titleLarge",
                    titleMedium to "titleMedium",
                    titleSmall to "titleSmall",
                    bodyLarge to "bodyLarge",
                    bodyMedium to "bodyMedium",
                    bodySmall to "bodySmall",
                    labelLarge to "labelLarge",
                    labelMedium to "labelMedium",
                    labelSmall to "labelSmall",
                ).forEach { (style, name) ->
                    renderTextSwatch(style, name)
                }
            }
        }
    }

    /**
     * Draws one row containing the text in the given style, vertically centred; the caller's
     * modifier goes on the row, not the text.
     */
    @Composable
    fun renderTextSwatch(
        style: TextStyle,
        text: String,
        modifier: Modifier = Modifier,
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                modifier = Modifier,
                style = style,
            )
        }
    }
}
