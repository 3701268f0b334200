/*
 * Adds a Long-value flow to a paged member list source.
 */
package com.norverex.android.group.members.presentation

import kotlinx.coroutines.flow.Flow

interface FilteredMemberListSource<T : Any> : MemberListSource<T> {
    val filteredResultsFlow: Flow<Long>
}
