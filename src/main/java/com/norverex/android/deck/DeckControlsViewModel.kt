package com.norverex.android.deck

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.norverex.android.R
import kotlinx.coroutines.flow.StateFlow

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

    /**
     * A row's state on the deck: whether it shows (selected; at first as the module settings say) and
     * whether it is highlighted (at first only the master row; the sounds row while a pad plays).
     */
    data class RowSettings(private val selected: Boolean, private val highlighted: Boolean) {
        fun defaultSelected() = selected
        fun isMaster() = highlighted
        val isActive: Boolean get() = selected
        fun withSelection(selected: Boolean, highlighted: Boolean) = RowSettings(selected, highlighted)
    }

    /** The rows in the modules' order, each with its state. */
    val buttons: StateFlow<List<Pair<DeckSlot, RowSettings>>>

    /** Whether the deck shows expanded (kept in the preferences). */
    val buttonsLiveData: LiveData<Boolean>

    fun setRowOverride(row: DeckSlot, enabled: Boolean)

    fun clearRows()

    fun release()

    fun toggleRow(row: DeckSlot)
}
