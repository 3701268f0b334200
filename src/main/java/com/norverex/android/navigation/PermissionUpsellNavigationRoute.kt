/*
 * Route without arguments, so its full route equals "permissionUpsellNavigation".
 */
package com.norverex.android.navigation

object PermissionUpsellNavigationRoute : NavigationRoute("permissionUpsellNavigation")
