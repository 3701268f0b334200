package com.norverex.android.group.members.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Supplies member results and search state; members are addressed by id.
 */
interface MemberListSource<T> {
    val resultsFlow: StateFlow<*>

    fun deselectMember(memberId: Long)

    fun onMemberRemoved(memberId: Long)

    /**
     * Sets the member search term.
     */
    fun setSearchTerm(term: String)

    fun getSearchState(): Flow<*>

    fun reset()
}
