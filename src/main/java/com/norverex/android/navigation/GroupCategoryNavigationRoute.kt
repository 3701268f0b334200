/*
 * Route without arguments, so its full route is just "groupCategoryNavigation".
 */
package com.norverex.android.navigation

object GroupCategoryNavigationRoute : NavigationRoute("groupCategoryNavigation")
