/*
 * Palette contract for a deck row: container and content colors for display and buttons, an
 * accent, and meter and volume-bar color sets.
 */
package com.norverex.android.ui.deck

import androidx.compose.ui.graphics.Color

interface DeckColors {
    val displayContainerColor: Color

    val containerColor: Color

    val displayContentColor: Color

    val contentColor: Color

    val accentColor: Color

    val levelMeterColors: LevelMeterColors

    val volumeBarColor: VolumeBarColors

    val buttonContentColor: Color

    val buttonContainerColor: Color
}
