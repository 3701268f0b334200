/*
 * Lays out a small swatch caption: a title in the top-left corner and, when present, a secondary
 * label in the bottom-right corner, both in the small label text style.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norverex.android.ui.util.AppFontFamilies
import com.norverex.android.ui.util.EmphasisDefaults

private class ThemeColorSwatchSurface(
    private val title: String,
    private val label: String?,
) {
    @Composable
    fun renderSwatch() {
        // Providing labelSmall as the local text style makes it the default for both Text calls
        // below without passing a style to each.
        CompositionLocalProvider(
            LocalTextStyle provides MaterialTheme.typography.labelSmall,
        ) {
            Box(
                modifier = Modifier.padding(DemoDimensions.sideInset),
            ) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.TopStart),
                )
                // A null label skips the second text entirely, leaving only the title.
                label?.let {
                    EmphasisDefaults.disabled {
                        Text(
                            text = it,
                            modifier = Modifier.align(Alignment.BottomEnd),
                            fontWeight = AppFontFamilies.tertiaryFont,
                        )
                    }
                }
            }
        }
    }
}
