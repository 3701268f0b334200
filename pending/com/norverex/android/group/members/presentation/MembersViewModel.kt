package com.norverex.android.group.members.presentation

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal interface MembersViewModel {

    /**
     * The same PagingData stream type is exposed both as LiveData and as a Flow.
     */
    val pagingData: LiveData<PagingData<MemberListItem>>

    val membersFlow: Flow<PagingData<MemberListItem>>

    fun setSearchQuery(query: String)

    fun onScrolledToEnd()

    fun selectMember(id: Long)

    fun reset()

    val viewState: StateFlow<MembersScreenViewState>

    val isSearching: Boolean

    /**
     * onRetry takes a Unit argument, so callers invoke it as onRetry(Unit).
     */
    val onRetry: (Unit) -> Unit
    val onRemoveMember: (Long) -> Unit
}
