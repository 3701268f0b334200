package com.norverex.android.personalization

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import app.analytics.InfoSheetCallbacks
import app.notifications.NotificationPermissionManager
import com.norverex.android.gui.TabStores
import com.norverex.android.personalization.presentation.PermissionsViewModelImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The notification upsell's answer stored as the app's permission, and kept in step with the system. */
@RunWith(RobolectricTestRunner::class)
class NotificationPermissionTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    private val system = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val store = TabStores.permissions
    private val told = mutableListOf<String>()
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, method, args ->
        told.add(method.name + args?.toList().orEmpty()); null
    } as InfoSheetCallbacks

    private fun stored() = store.getPermissionState(Manifest.permission.POST_NOTIFICATIONS)

    // The store writes in the background: reads wait for the value written last.
    private fun settled(expected: Boolean): Boolean {
        repeat(100) { if (stored() == expected) return expected else Thread.sleep(50) }
        return stored()
    }

    // The store outlives a test in this JVM: each test starts from the value it sets.
    private fun storeAndSystem(enabled: Boolean) {
        store.setPermissionState(Manifest.permission.POST_NOTIFICATIONS, enabled)
        system.setNotificationsEnabled(enabled)
        settled(enabled)
    }

    @Test
    fun theAnswerToThePromptIsStoredAndTheUpsellMovesOn() {
        storeAndSystem(false)
        val model = PermissionsViewModelImpl(NotificationPermissionManager(analytics, app, store))

        // The user allows notifications in the system prompt; its result reaches the view model.
        system.setNotificationsEnabled(true)
        model.requestPermission()
        assertEquals(true, settled(true))
        assertNotNull(model.events.replayCache.lastOrNull())
        assertEquals(emptyList<String>(), told)
    }

    @Test
    fun syncingTellsAnalyticsOnlyOfAChange() {
        storeAndSystem(true)
        val manager = NotificationPermissionManager(analytics, app, store)
        manager.syncWithSystem()
        assertEquals(emptyList<String>(), told)

        // Turned off in the system settings: stored, and told once.
        system.setNotificationsEnabled(false)
        manager.syncWithSystem()
        assertEquals(false, settled(false))
        manager.syncWithSystem()
        assertEquals(listOf("setVisible[false]"), told)
        // A second manager finds the stored value and doesn't seed it again.
        system.setNotificationsEnabled(true)
        NotificationPermissionManager(analytics, app, store)
        Thread.sleep(300)
        assertEquals(false, stored())
    }
}
