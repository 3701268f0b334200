/*
 * Holds one fixed set of deck colors as an immutable value, including nested level-meter and
 * volume-bar color sets.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

/**
 * Data-class equality lets Compose treat an equal color set passed again as unchanged.
 */
@Stable
data class DefaultDeckRowColors(
    override val displayContainerColor: Color,
    override val containerColor: Color,
    override val displayContentColor: Color,
    override val contentColor: Color,
    override val accentColor: Color,
    override val levelMeterColors: LevelMeterColors,
    override val volumeBarColor: VolumeBarColors,
    override val buttonContentColor: Color,
    override val buttonContainerColor: Color
) : DeckColors
