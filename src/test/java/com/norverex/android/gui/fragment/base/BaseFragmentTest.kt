/*
 * Checks that a BaseThemedActivity passes a permission result to a BaseFragment as a Message given
 * to handleDiscardedMessage, and only while the fragment is added. Screen and Page are the
 * smallest subclasses the test needs. Each result is followed by idling the main looper before
 * anything is asserted, since delivery only reaches the page once the looper's queue has run.
 */
package com.norverex.android.gui.fragment.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Message
import app.ui.BaseThemedActivity
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.common.SharedConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A fragment on a themed screen hears the screen's permission results while it is attached. */
@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    class Screen : BaseThemedActivity() {
        /**
         * Key used to identify this screen.
         */
        override fun getKey() = "Screen"
        // The saved theme is per signed-in user; this screen names its own, as subclasses may.
        override fun resolveThemeResId() = ThemeHelper.getDefaultThemeResId()
    }

    /**
     * Records every message it is handed, so the test can count and read deliveries.
     */
    class Page : BaseFragment() {
        val heard = mutableListOf<Message>()
        override fun getKey() = "Page"
        override fun handleDiscardedMessage(msg: Message) {
            // Message.obtain(msg) stores a copy, because a Message handled through a Looper is
            // recycled afterwards and its fields would not stay readable.
            heard += Message.obtain(msg)
        }
    }

    @Test
    fun permissionResultReachesAttachedFragmentOnly() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val page = Page()
        // commitNow attaches the page at once, before the first result is sent.
        screen.supportFragmentManager.beginTransaction().add(page, "page").commitNow()

        screen.onRequestPermissionsResult(7, arrayOf(Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, page.heard.size)
        val msg = page.heard[0]
        // Permission results arrive with what equal to SharedConstants.MAX_ITEMS. The request code
        // and the overall grant are carried in the message's data bundle.
        assertEquals(SharedConstants.MAX_ITEMS, msg.what)
        assertEquals(7, msg.data.getInt("REQUEST_CODE"))
        assertTrue(msg.data.getBoolean("PERMISSIONS_GRANTED"))

        // Any denial makes the result a refusal.
        screen.onRequestPermissionsResult(8, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        // Request 8 granted one of two permissions and denied the other, so its flag is false.
        assertFalse(page.heard[1].data.getBoolean("PERMISSIONS_GRANTED"))

        // Once detached, the fragment hears nothing more.
        screen.supportFragmentManager.beginTransaction().remove(page).commitNow()
        screen.onRequestPermissionsResult(9, arrayOf(Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // The count stays at 2: the result for request 9, sent after removal, never reached the
        // page.
        assertEquals(2, page.heard.size)
    }
}
