/*
 * Collects fixed sizes, timing and colours for the recommendation UI. Plain values are constants,
 * while maxWidth, spacing, heroBackground and heroShape are Composable getters, so each read
 * recomputes them from the current theme or orientation and works only inside composition.
 */
package com.norverex.android.recommendations

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens

internal object RecommendationDefaults {
    /**
     * Wider limit while isLandscapeNow() returns true, otherwise 360.dp.
     */
    val maxWidth: Dp @Composable get() = if (isLandscapeNow()) 460.dp else 360.dp
    val heroHeight = 200.dp
    val buttonHeight = 36.dp
    val heroTopPadding = 78.dp
    val backgroundColor = Color(0xFFE93E6D)
    val animationDurationMillis = 500L
    val spacing: Dp @Composable get() = AppDimens.Gaps.large
    val heroBackground: Color @Composable get() = MaterialTheme.colorScheme.primary
    val heroShape: CornerBasedShape @Composable get() = MaterialTheme.shapes.large
}
