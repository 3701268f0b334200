package com.norverex.android.ui.deck

import androidx.compose.ui.graphics.Color

/**
 * Colors of a DeckRow. DeckTheme.deckRowColors supplies the default instance.
 */
interface DeckColors {
    val containerColor: Color

    val contentColor: Color

    val disabledContentColor: Color

    val buttonColors: VolumeBarColors

    val disabledContainerColor: Color

    val borderColor: Color

    val focusedColor: Color

    val pressedColor: Color

    val borderStroke: LevelMeterColors
}
