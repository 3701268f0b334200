/*
 * Declares the members screen contract. It covers one-shot dialog events, the restricted screen
 * state, a paged stream of member rows, and search, scroll, selection and reset actions.
 */
package com.norverex.android.group.members.presentation

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.norverex.android.group.members.MemberDialogArgs
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

interface MembersViewModel {
    /**
     * A restricted member's click, as a one-time event.
     */
    val pagingData: LiveData<SingleEvent<MemberDialogArgs>>
    /**
     * Typed as a MutableStateFlow, so any holder of this interface can both read and replace the
     * restricted screen state.
     */
    val membersFlow: MutableStateFlow<RestrictedScreenViewState>

    fun setSearchQuery(newSearchTermText: String)

    fun onScrolledToEnd()

    fun selectMember(groupId: Long)

    fun reset()

    val viewState: Flow<PagingData<MemberListItem.MemberViewState>>

    fun isSearching(): Boolean

    /**
     * Takes a Long id, exposed as a property so the UI can pass it straight on as a click
     * callback.
     */
    val onClickMemberItem: (Long) -> Unit

    /**
     * Selects a restricted tab.
     */
    val onRemoveMember: (RestrictedScreenViewState.RestrictedTab) -> Unit
}
