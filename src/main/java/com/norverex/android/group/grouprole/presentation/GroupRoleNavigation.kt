/*
 * Exposes a flow of navigation targets, each tied to a route path string, and handlers for back
 * and search clicks.
 */
package com.norverex.android.group.grouprole.presentation

import kotlinx.coroutines.flow.Flow

interface GroupRoleNavigation {

    val events: Flow<NavigationTarget>

    enum class NavigationTarget(val path: String) {
        SUBSCRIBERS("roleSubscribers"),
        SEARCH("membersSearch"),
        BACK("back")
    }

    fun onBackClicked()

    fun onSearchClicked()
}
