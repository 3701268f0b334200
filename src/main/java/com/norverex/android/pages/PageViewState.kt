/*
 * Holds a page header's title and the visibility flags for its back button, user, log-in, actions
 * and balance.
 */
package com.norverex.android.pages

data class PageViewState(
    val pageTitle: String,
    val showBack: Boolean,
    val showLoggedInUser: Boolean,
    val showLogIn: Boolean,
    val showEventsAction: Boolean,
    val showSearchAction: Boolean,
    val showBalance: Boolean,
) {
    companion object {
        /**
         * A blank title with every flag false, so no header control is visible until a real page
         * state replaces it.
         */
        val EMPTY = PageViewState(
            pageTitle = "",
            showBack = false,
            showLoggedInUser = false,
            showLogIn = false,
            showEventsAction = false,
            showSearchAction = false,
            showBalance = false,
        )
    }
}
