/*
 * Holds the tutorial's fixed spotlight width, a glass backdrop lasting 2000 ms, and a themed
 * spotlight spec.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.component.SpotlightSpecs

object FirstGroupGuideTutorialDefaults {
    val spotlightWidth: Dp = 400.dp

    val defaultSpotlightSpec: SpotlightSpecs.Backdrop = SpotlightSpecs.Backdrop.GLASS(durationMillis = 2000L)

    /**
     * Composable because it reads the theme color and LocalDensity. Both dp values become pixels,
     * so at density 2.0 the border is 4f px and the resizer addend is 16f px. A new spec is built
     * on each read.
     */
    val spotlightSpec: SpotlightSpecs.Spec
        @Composable
        get() {
            val density = LocalDensity.current
            return SpotlightSpecs.create(
                SpotlightSpecs.Border.Dashed(MaterialTheme.colorScheme.tertiary, with(density) { 2.dp.toPx() }),
                SpotlightSpecs.Shape.RoundRectangle(10),
                SpotlightSpecs.Resizer.Addend(with(density) { 8.dp.toPx() })
            )
        }
}
