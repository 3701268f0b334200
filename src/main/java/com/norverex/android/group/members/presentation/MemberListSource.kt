package com.norverex.android.group.members.presentation

import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Supplies member results and search state; members are addressed by id.
 */
interface MemberListSource<T : Any> {
    val resultsFlow: Flow<PagingData<T>>

    /** Starts the search over the members of a group. */
    fun selectMember(groupId: Long)

    fun deselectMember(memberId: Long)

    /**
     * Sets the member search term.
     */
    fun setSearchTerm(newSearchTermText: String)

    val searchState: StateFlow<TextFieldValue>

    fun reset()
}
