/*
 * Route without arguments, so its full route equals "storeProfile".
 */
package com.norverex.android.navigation

object StoreProfileRoute : NavigationRoute("storeProfile")
