package com.norverex.android.navigation

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Navigation routes: the pattern a route registers and the route built from values. */
@RunWith(RobolectricTestRunner::class)
class NavigationRouteTest {

    @Test
    fun routesCarryTheirArguments() {
        assertEquals("storeGallery/{initialPage}", StoreGalleryRoute.fullRoute)
        assertEquals("storeGallery/2", StoreGalleryRoute.buildRoute("initialPage" to "2", "unused" to "x"))
        assertEquals("storeProfile", StoreProfileRoute.buildRoute())
    }
}
