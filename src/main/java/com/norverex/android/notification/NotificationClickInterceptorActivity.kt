/*
 * Sits between a notification tap and its target without showing anything. It reads the tap's
 * extras, records the tap and opens the linked Uri. Injection comes first because both injected
 * fields are used inside the extras block. With no extras it only finishes.
 */
package com.norverex.android.notification

import app.analytics.InfoSheetCallbacks
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.norverex.android.StringResources
import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * A hidden activity in the task stack when launching activity from a notification.
 */
class NotificationClickInterceptorActivity : Activity() {

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    @Inject
    lateinit var serverNotificationRepo: NewsFeedRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidInjection.inject(this)
        // Args
        intent.extras?.let {
            // -1 marks a missing id, so only a present id cancels the pending analytics request.
            val analyticsId = it.getLong("extraAnalyticsId", -1L)
            if (analyticsId != -1L) {
                analytics.cancelRequest(analyticsId)
            }

            // API 33 added the typed getParcelable, while older versions only have the deprecated
            // untyped one.
            val uri =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("extraUri", Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable("extraUri")
                }

            val notificationId = it.getLong("extraNotificationId", -1L)
            if (notificationId != -1L) {
                serverNotificationRepo.setLastFetchTime(notificationId)
            }

            // Do Intent
            val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Checking for a matching activity first avoids startActivity throwing when nothing
            // can view the Uri. In that case the user gets a toast instead.
            if (intent.resolveActivityInfo(packageManager, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, StringResources.noActivityToOpenUri, Toast.LENGTH_SHORT).show()
            }
        }

        // Finishing on every path keeps this activity out of the task stack once the tap has been
        // handled.
        finish()
    }

    companion object
}
