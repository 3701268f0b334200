/*
 * Walks one permission through its life. A first request asks the system. A denial shows an
 * explanation dialog and records the denial in the activity's preferences. A later request shows
 * the dialog again without a new system request, and once the permission is granted the request
 * succeeds. requestPermissions2 returns true when nothing has to be asked, and the shadow's
 * lastRequestedPermission and ShadowDialog expose what was asked and shown.
 */
package com.norverex.android.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runtime permissions: what is requested, and the explanation once a request was denied. */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {

    @Test
    fun deniedRequestExplainsAndLaterRequestsShowTheExplanation() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // An AppCompat theme is set before any dialog is built, as AppCompat dialogs need one.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val code = PermissionUtils.AUDIO_MESSAGE_REQUEST_CODE
        // Camera needs no runtime permission here.
        assertTrue(PermissionUtils.requestPermissions2(activity, PermissionUtils.CAMERA_REQUEST_CODE))

        assertFalse(PermissionUtils.requestPermissions2(activity, code))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(code, request.requestCode)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())

        // The result is handed to PermissionUtils directly, with a denial for the one permission
        // that was asked.
        PermissionUtils.onRequestPermissionsResult(activity, code, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertEquals("The microphone is needed to record voice messages.", message.toString())
        // The key is the fixed prefix followed by the request code.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("DENIED_PERMISSION_PREFERENCE$code", false))

        // Once denied, a new request shows the explanation instead of asking the system again.
        ShadowDialog.getLatestDialog().dismiss()
        assertFalse(PermissionUtils.requestPermissions2(activity, code))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The same request object means no new system request was made.
        assertSame(request, shadowOf(activity).lastRequestedPermission)

        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // After the grant, the check passes without asking.
        assertTrue(PermissionUtils.requestPermissions2(activity, code))
    }
}
