/*
 * Holds the recipient search screen's state: targeting flags, the search term, a paged recipient
 * list, and the selected and deselected recipients kept in sorted sets.
 */
package com.norverex.android.store.presentation

import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.util.TreeSet

data class SearchViewState(
    val multipleSelection: Boolean,
    val subscriberTarget: Boolean,
    val groupTarget: Boolean,
    val searchTerm: TextFieldValue,
    val recipientList: Flow<PagingData<Subscriber2>>,
    val sortedSelectedSet: TreeSet<Subscriber2> = sortedSetOf(),
    val sortedDeselectedSet: TreeSet<Subscriber2> = sortedSetOf()
) {

    /**
     * Copied from the set once when the state is built, so a later change to the set leaves this
     * list stale.
     */
    val selectedList = sortedSelectedSet.toList()

    val deselectedList = sortedDeselectedSet.toList()

    companion object {
        const val MAX_SELECTED = 8

        // A state with no targeting, a blank term and an empty paged list.
        val EMPTY = SearchViewState(
            multipleSelection = false,
            subscriberTarget = false,
            groupTarget = false,
            searchTerm = TextFieldValue(""),
            recipientList = flowOf(PagingData.empty()),
            sortedSelectedSet = sortedSetOf(),
            sortedDeselectedSet = sortedSetOf()
        )
    }
}
