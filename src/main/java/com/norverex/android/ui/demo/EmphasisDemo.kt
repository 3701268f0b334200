/*
 * Draws a Surface whose only rounded corner is the top-start one, at 24 dp. It has a 1 dp
 * outline-colored border of the same shape, is filled with the theme's surface color, and shows
 * HomeDemoSingletons.typographyColumn as its content.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object EmphasisDemo {
    @Composable
    fun Content(modifier: Modifier = Modifier) {
        // Both the surface shape and the border shape use this one radius, so changing it keeps
        // them matched.
        val cornerRadius = 24f
        val shape = RoundedCornerShape(topStart = cornerRadius.dp)

        val bgColor = MaterialTheme.colorScheme.surface

        Surface(
            modifier = Modifier
                .then(modifier)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.outline,
                    shape = RoundedCornerShape(topStart = cornerRadius.dp)
                ),
            shape = shape,
            color = bgColor,
            content = HomeDemoSingletons.typographyColumn,
        )
    }
}
