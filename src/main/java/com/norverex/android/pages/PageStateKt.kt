/*
 * Turns a Page into the header view state, given whether it is a sub-page and whether a user is
 * logged in.
 */
package com.norverex.android.pages

import com.norverex.android.base.pages.Page
import com.norverex.android.gui.pages.PageType

/**
 * Only the discover page shows header actions. For example, a logged-out discover page gives
 * showLogIn true and the other three flags false.
 */
fun Page.toPageViewState(
    isSubPage: Boolean,
    isLoggedIn: Boolean,
) = PageViewState(
    pageTitle = title,
    showBack = isSubPage,
    showLoggedInUser = isLoggedIn && name == PageType.DISCOVER.pageName,
    showLogIn = !isLoggedIn && name == PageType.DISCOVER.pageName,
    showEventsAction = isLoggedIn && name == PageType.DISCOVER.pageName,
    showSearchAction = isLoggedIn && name == PageType.DISCOVER.pageName,
    showBalance = showBalance,
)
