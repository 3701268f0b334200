/*
 * Gathers the shape, size and color values for group role visuals. The plain values are computed
 * once, when the object first loads. The two color getters are composable because they read the
 * current MaterialTheme color scheme on each access.
 */
package com.norverex.android.ui.grouprole

import androidx.compose.foundation.BorderStroke
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeShapes

internal object GroupRoleDefault {
    val shape = ThemeShapes.pillShape
    val strokeWidth = 2.dp
    /**
     * Avatar size plus one stroke on each side, so with a 2 dp stroke the radius is avatarSmall
     * plus 4 dp.
     */
    val cornerRadius = AppDimens.ComponentSizes.avatarSmall + strokeWidth * 2
    val cornerShape = ThemeShapes.createBorderShape(
        size = cornerRadius.value,
        borderWidth = strokeWidth.value
    )
    val dividerThickness = 2.dp
    val spacing = 8.dp

    /**
     * A medium-alpha primary blended with compositeOver onto the elevated surface color.
     */
    val backgroundColor: Color
        @Composable
        get() = MaterialTheme.colorScheme.primary
            .copy(alpha = ContentAlpha.medium)
            .compositeOver(MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.CornerRadii.thin))

    val borderStroke: BorderStroke
        @Composable
        get() = BorderStroke(
            width = strokeWidth,
            color = MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.CornerRadii.thin)
        )
}
