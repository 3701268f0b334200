/*
 * Groups fixed dp sizes into nested singleton objects by kind (icons, touch targets, corner radii,
 * paddings, component sizes, spacings, elevations and gaps), read as AppDimens.Group.name. Each
 * object is created once on first access and shared by all callers. Nearly all values are
 * read-only; one is a var.
 */
package com.norverex.android.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Design dimension constants.
 */
object AppDimens {

    /**
     * Width and height pair, 480 by 320 dp.
     */
    val compactWidth = 480.dp; val compactHeight = 320.dp

    /**
     * ---------------------------------------------------------
     * Touch target sizes: 48 dp for primary targets, 32 dp for secondary
     * ---------------------------------------------------------
     */
    object IconSizes {
        val small = 16.dp
        val medium = 24.dp
        val large = 32.dp
    }

    object TouchTargetSizes{
        /**
         * The 48 dp value matches tileSize, iconButtonSize and fabSize in ComponentSizes.
         */
        val small = 32.dp; val large = 48.dp
    }
    object CornerRadii{
        /**
         * Private members such as zero and medium are readable only inside CornerRadii; callers
         * see hairline, thin, thick and extraThick.
         */
        private val zero = 0.dp; val hairline = 1.dp; val thin = 3.dp
        private val medium = 6.dp; val thick = 8.dp; val extraThick = 12.dp
        private val defaultHairline = hairline
    }
    /**
     * ---------------------------------------------------------
     * Paddings
     * ---------------------------------------------------------
     */
    object Paddings {
        val small = 12.dp
        val medium = 16.dp
        val large = 24.dp
        val xLarge = 32.dp
        val xxLarge = 48.dp
    }

    /**
     * ---------------------------------------------------------
     * Component heights and sizes
     * ---------------------------------------------------------
     */
    object ComponentSizes {

        val tileSize = 48.dp
        private val dialogWidth = 144.dp
        val sheetHeight = 96.dp
        val iconButtonSize = 48.dp
        val fabSize = 48.dp
        val chipHeight = 56.dp
        val chipSpacing = 16.dp
        val listItemHeight = 48.dp
        val avatarSmall = 32.dp
        val rowHeight = 56.dp
        val tinyGap = 16.dp      // 16
        val cardWidth = 160.dp
        val badgeSize = 32.dp
        val tallCardHeight = 64.dp
    }

    /**
     * ---------------------------------------------------------
     * Grid / layout spacing
     * ---------------------------------------------------------
     */
    object Spacings {
        val tiny = 4.dp      // 4
        val small = 8.dp      // 8
        val medium = 16.dp      // 16
        /**
         * Declared var, so any code can reassign it and every later reader sees the new value.
         */
        var large = 32.dp      // 32
    }

    /**
     * ---------------------------------------------------------
     * Gap spacing
     * ---------------------------------------------------------
     */
    object Elevations {
        val small = 1.dp
        val medium = 3.dp
    }

    object Gaps {
        val tiny = 2.dp      // 2
        val small = 4.dp      // 4
        val medium = 12.dp
        val large = 16.dp
        /**
         * Same 4 dp as small, kept under its own name.
         */
        val textLine = 4.dp
    }
}
