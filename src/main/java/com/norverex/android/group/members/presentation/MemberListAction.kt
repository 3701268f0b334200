/*
 * Actions the member list handles: refresh, retry, or apply a member filter.
 */
package com.norverex.android.group.members.presentation

sealed interface MemberListAction {
    object RefreshAction : MemberListAction

    object RetryAction : MemberListAction

    class FilterAction(val filter: MembersStateSource.MemberFilter) : MemberListAction
}
