package com.norverex.android.store.presentation

import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.flow.StateFlow

/**
 * Drives recipient search: term changes and selection toggles both surface through the single
 * viewState flow.
 */
interface RecipientSearchViewModel {
    /**
     * Flow emitting the ui state to show for the recipient search.
     */
    val viewState: StateFlow<SearchViewState>

    /**
     * Notifies the view model that the given Subscriber selection has
     * changed.
     */
    fun toggleRecipient(recipient: Subscriber2)

    /**
     * Sets the search term for the recipient list.
     */
    fun setSearchTerm(term: TextFieldValue)
}
