package com.norverex.android.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ColorPair
import com.norverex.android.ui.theme.colorPair

/**
 * Default is a white fill with black content, used when no colors are passed.
 */
private val DefaultLabelColors = colorPair(
    color = Color.White,
    contentColor = Color.Black,
)

@Composable
fun LabelOnImage(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(0.dp),
    colors: ColorPair = DefaultLabelColors,
    content: @Composable RowScope.() -> Unit
) {

    // The content color is provided outside the Surface and handed to it (else the Surface puts
    // the theme's on-colour of a scheme colour in its place), so text and icons inside content
    // pick it up without setting their own color.
    CompositionLocalProvider(
        value = LocalContentColor provides colors.contentColor
    ) {
        Surface(
            modifier = modifier,
            shape = CircleShape,
            color = colors.color,
            contentColor = colors.contentColor
        ) {
            // The padding sits inside the circular shape; with the zero default, content touches
            // the edge.
            Row(
                modifier = Modifier.padding(padding),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                content()
            }
        }
    }
}
