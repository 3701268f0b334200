/*
 * Route without arguments, so its full route equals "storeSearch".
 */
package com.norverex.android.navigation

object StoreSearchRoute : NavigationRoute("storeSearch")
