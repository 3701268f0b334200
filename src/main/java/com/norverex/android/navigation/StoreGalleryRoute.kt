/*
 * Gallery route carrying one integer path argument, "storeGallery/{initialPage}", which
 * readInitialPage reads back from the back stack entry.
 */
package com.norverex.android.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument

object StoreGalleryRoute : NavigationRoute("storeGallery") {
    override val pathArguments: List<NamedNavArgument> = listOf(
        navArgument(name = "initialPage") { type = NavType.IntType }
    )

    /**
     * Falls back to the default only when the arguments bundle is null; a missing key gives 0.
     */
    fun readInitialPage(backStackEntry: NavBackStackEntry, default: Int = 0): Int =
        backStackEntry.arguments?.getInt("initialPage") ?: default
}
