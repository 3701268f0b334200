/*
 * Route without arguments, so its full route equals "personalizationNavigation".
 */
package com.norverex.android.navigation

object PersonalizationNavigationRoute : NavigationRoute("personalizationNavigation")
