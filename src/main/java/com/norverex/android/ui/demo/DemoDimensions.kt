/*
 * Holds the fixed dp sizes for the demo screens. Some values come from the app's AppDimens tokens
 * and others are literals. Nested objects build on one another: ContainerSizes combines widths
 * with baseGap and baseSpacing, and ContainerSpecs pairs those widths with SpecSizes heights into
 * DpSize boxes. Each box getter takes useMini to choose between the narrow/mini and wide/normal
 * variants.
 */
package com.norverex.android.ui.demo

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens

object DemoDimensions {
    val baseSpacing = AppDimens.Gaps.large
    val baseGap = AppDimens.Gaps.small
    val sideInset = AppDimens.Spacings.tiny
    val tinySpacing = 2.dp
    val SectionSpacing = AppDimens.Gaps.large
    val ItemSpacing = AppDimens.Gaps.small
    val CornerRadius = AppDimens.CornerRadii.thick
    val swatchPadding = AppDimens.Spacings.tiny

    /** The palette's title row: wider while the swatches are interactive. */
    object ButtonRowWidth {
        val Enabled = 360.dp
        val Disabled = 280.dp
    }

    /** Swatch heights of the palette: interactive swatches (enabled) are taller than compact ones. */
    object SwatchSizes {
        fun tallSwatchHeight(enabled: Boolean) = if (enabled) 72.dp else 56.dp
        fun shortSwatchHeight(enabled: Boolean) = if (enabled) 48.dp else 40.dp
        /**
         * Block heights are aliases of the swatch heights, so both always change together.
         */
        fun tallBlockHeight(enabled: Boolean) = tallSwatchHeight(enabled)
        fun shortBlockHeight(enabled: Boolean) = shortSwatchHeight(enabled)
        fun spacerSize(enabled: Boolean) = if (enabled) AppDimens.Gaps.large else AppDimens.Gaps.small
    }

    data class DpSpecs(val mini: Dp, val normal: Dp)

    object SpecSizes {
        val smallSpec = DpSpecs(mini = 32.dp, normal = 40.dp)
        val mediumSpec = DpSpecs(mini = 48.dp, normal = 60.dp)
        val largeSpec = DpSpecs(mini = 56.dp, normal = 72.dp)
        val iconSize = 96.dp
        val largeIconSize = 120.dp
    }

    object ContainerSizes {
        val wideWidth = 160.dp
        val narrowWidth = 80.dp

        /**
         * Three columns with the two gaps between them: 160*3 = 480dp plus 2*baseGap.
         */
        val totalWide = (wideWidth * 3) + (baseGap * 2)
        val totalNarrow = (narrowWidth * 3) + (baseGap * 2)

        /**
         * Adds one more wide column and a baseSpacing to the three-column width: 640dp plus
         * 2*baseGap plus baseSpacing.
         */
        val totalWideGap = (wideWidth * 3) + (baseGap * 2) + wideWidth + baseSpacing
        val totalNarrowGap = (narrowWidth * 3) + (baseGap * 2) + narrowWidth + baseSpacing
    }

    object ContainerSpecs {
        val iconBox = DpSize(32.dp, 32.dp)

        /**
         * useMini pairs the 80dp narrow width with the 32dp mini height, otherwise 160dp with
         * 40dp.
         */
        fun getOuterBox(useMini: Boolean) = when {
            useMini -> DpSize(ContainerSizes.narrowWidth, SpecSizes.smallSpec.mini)
            else -> DpSize(ContainerSizes.wideWidth, SpecSizes.smallSpec.normal)
        }

        fun getInnerBox(useMini: Boolean) = when {
            useMini -> DpSize(ContainerSizes.totalNarrow, SpecSizes.smallSpec.mini)
            else -> DpSize(ContainerSizes.totalWide, SpecSizes.smallSpec.normal)
        }

        fun getBarBox(useMini: Boolean) = when {
            // The bar is one fifth of the gap total. In the mini case that is (320dp + 2*baseGap +
            // baseSpacing) / 5.
            useMini -> DpSize(ContainerSizes.totalNarrowGap / 5, SpecSizes.largeSpec.mini)
            else -> DpSize(ContainerSizes.totalWideGap / 5, SpecSizes.largeSpec.normal)
        }

        fun getIndicatorBox(useMini: Boolean) = when {
            useMini -> DpSize(ContainerSizes.narrowWidth, SpecSizes.mediumSpec.mini)
            else -> DpSize(ContainerSizes.wideWidth, SpecSizes.mediumSpec.normal)
        }

        fun getBadgeBox(useMini: Boolean) = when {
            useMini -> DpSize(ContainerSizes.totalNarrow, SpecSizes.largeSpec.mini)
            else -> DpSize(ContainerSizes.totalWide, SpecSizes.largeSpec.normal)
        }

        // Two large specs plus two gaps, minus three small specs
        fun computeGap(useMini: Boolean): Dp {
            return when {
                // Mini: 56*2 - 32*3 = 16dp plus 2*baseGap. Normal: 72*2 - 40*3 = 24dp plus
                // 2*baseGap. A negative Dp results only if baseGap were negative.
                useMini -> (SpecSizes.largeSpec.mini * 2) + (baseGap * 2) - (SpecSizes.smallSpec.mini * 3)
                else -> (SpecSizes.largeSpec.normal * 2) + (baseGap * 2) - (SpecSizes.smallSpec.normal * 3)
            }
        }
    }
}
