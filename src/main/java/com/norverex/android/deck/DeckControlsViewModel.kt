package com.norverex.android.deck

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.norverex.android.R

/** The DJ deck's rows (modules): which show, in which order. */
interface DeckControlsViewModel {

    /** A row of the deck, with its button's icon and label and its name in the module settings. */
    enum class DeckSlot(@DrawableRes val icon: Int, @StringRes val buttonText: Int, @StringRes val moduleName: Int) {
        Music1(R.drawable.ic_deck_music, R.string.deck_button_music1, R.string.deck_module_music1),
        Music2(R.drawable.ic_deck_music, R.string.deck_button_music2, R.string.deck_module_music2),
        Sounds(R.drawable.ic_deck_sounds, R.string.deck_button_sounds, R.string.deck_module_sounds),
        Mic(R.drawable.ic_deck_mic, R.string.deck_button_mic, R.string.deck_module_mic),
        Master(R.drawable.ic_deck_master, R.string.deck_button_master, R.string.deck_module_master),
    }
}
