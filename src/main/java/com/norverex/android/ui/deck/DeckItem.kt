/*
 * Wraps one deck slot from the view model as the only kind of deck list item.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckControlsViewModel

internal sealed class DeckItem {
    class RowItem(val row: DeckControlsViewModel.DeckSlot) : DeckItem()
}
