/*
 * Drives one personalization navigation view model through its permission, launch-check and
 * account-check callbacks, and asserts the route it settles on and how many close events it emits.
 * The notification permission state comes from a Robolectric activity whose NotificationManager
 * shadow turns notifications off and then on, so one view model sees both cases in a single
 * sequence. A dynamic proxy records the name of each analytics callback invoked. The steps must
 * run in this order, because each assertion depends on the route and close count left by the step
 * before.
 */
package com.norverex.android.personalization

import android.app.NotificationManager
import androidx.activity.ComponentActivity
import app.analytics.InfoSheetCallbacks
import com.norverex.android.navigation.GroupCategoryNavigationRoute
import com.norverex.android.navigation.PermissionUpsellNavigationRoute
import com.norverex.android.navigation.PersonalizationNavigationRoute
import com.norverex.android.personalization.presentation.PersonalizationNavViewModelImpl
import com.norverex.android.util.PermissionUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** After sign-up: where personalization goes next, from the notification permission state and the checks. */
@RunWith(RobolectricTestRunner::class)
class PersonalizationNavigationTest {
    private val tracked = mutableListOf<String>()
    /**
     * Every call on InfoSheetCallbacks appends the invoked method's name and returns null, so the
     * test can assert exactly which callbacks fired, and in what order, without a concrete
     * implementation.
     */
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, m, _ ->
        tracked += m.name; null
    } as InfoSheetCallbacks

    @Test
    fun upsellWhileNotificationsAreOffThenCategoriesOrClose() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val vm = PersonalizationNavViewModelImpl(analytics)
        var closed = 0
        // With the Unconfined dispatcher the collector runs in the emitting call's thread, so
        // closed is already incremented when the call that emits an event returns.
        vm.events.onEach { closed++ }.launchIn(CoroutineScope(Dispatchers.Unconfined))
        assertEquals(PersonalizationNavigationRoute.route, vm.route.value)

        // Notifications off: the upsell comes first, whatever the launch check says.
        vm.onPermissionStateChanged(PermissionUtils.getNotificationPermissionState(activity))
        vm.onLaunchChecked(false)
        assertEquals(PermissionUpsellNavigationRoute.route, vm.route.value)
        assertEquals(0, closed)

        // After the upsell: categories when the account check passes, else the screen closes.
        vm.onAccountChecked(false)
        // The failed account check emits one close event and leaves the route on the upsell.
        assertEquals(1, closed)
        vm.onAccountChecked(true)
        assertEquals(GroupCategoryNavigationRoute.route, vm.route.value)
        // Idling the main looper runs any posted work first, so the proxy's list holds every
        // callback fired so far, and it must be exactly finishView.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("finishView"), tracked)

        // Notifications on: no upsell; a failed launch check closes the screen.
        shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        vm.onPermissionStateChanged(PermissionUtils.getNotificationPermissionState(activity))
        vm.onLaunchChecked(false)
        // With notifications on, the failed launch check emits the second close event. The route
        // stays on categories from the earlier passed account check.
        assertEquals(2, closed)
        assertEquals(GroupCategoryNavigationRoute.route, vm.route.value)
    }
}
