/*
 * Contract for members navigation: one-off destination events come from getNavigationEvents, while
 * the selected list action is held as observable state.
 */
package com.norverex.android.group.members.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface MembersNavigator {

    fun getNavigationEvents(): Flow<MembersDestination>

    fun openSearch()

    fun openRestricted()

    val uiState: StateFlow<MemberListAction>
    fun selectMember(selected: MemberListAction)

    fun goBack()

    /**
     * Each destination carries a string key in path.
     */
    enum class MembersDestination(val path: String) {
        MEMBERS("members"),
        RESTRICTED("restrictedMembers"),
        SEARCH("membersSearch"),
        BACK("back"),
    }
}
