/*
 * Wires the Adjust SDK into the app. On construction it starts Adjust with a production or sandbox
 * config, reports sessions by following activity resume and pause, forwards the Firebase push
 * token, and tags sessions with the user id taken from server events. Deeplinks from Adjust are
 * held until flushPendingDeeplink is called, and are then shown as URL dialogs through the dialog
 * queue.
 */
package com.norverex.android.util.analytics

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.google.firebase.messaging.FirebaseMessaging
import com.norverex.android.AppBools
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.dialogqueue.Dialog2

class AdjustTracker(
    private val app: Application,
    private val dialogQueue: DialogQueueController,
    serverEventController: ServerEventController
) : Application.ActivityLifecycleCallbacks {
    // Deeplinks received before the dialog queue is ready are held here
    private var pendingDeeplink: Uri? = null
    /**
     * Set by flushPendingDeeplink; until then deeplinks are held
     * rather than shown.
     */
    private var deeplinkReady = false

    /**
     * Adjust is configured first, so the resume and pause calls made by the lifecycle callbacks
     * registered next reach a started SDK. The push token and user id arrive later through
     * listeners.
     */
    init {
        Adjust.onCreate(createAdjustConfig())
        app.registerActivityLifecycleCallbacks(this)
        observePushToken()
        serverEventController.addIdListener {
            addUserIdCallbackParameter(it.toLong())
        }
    }

    /**
     * A session callback parameter goes with every later Adjust session and event, so each tracked
     * item carries the current user id.
     */
    private fun addUserIdCallbackParameter(userId: Long) {
        Adjust.addSessionCallbackParameter("user_id", userId.toString())
    }

    private fun createAdjustConfig(): AdjustConfig {
        val adjustToken =
            app.resources.getString(StringResources.adjust_app_token)
        // The is_production resource picks the environment. In production, the trailing true lets
        // the SUPRESS log level take effect; the sandbox logs verbosely.
        return if (app.resources.getBoolean(AppBools.is_production)) {
            val config = AdjustConfig(app, adjustToken, AdjustConfig.ENVIRONMENT_PRODUCTION, true)

            // Disable logging in production
            config.setLogLevel(LogLevel.SUPRESS)
            config.setOnDeeplinkResponseListener { uri -> handleDeeplink(uri) }
            config
        } else {
            val config = AdjustConfig(app, adjustToken, AdjustConfig.ENVIRONMENT_SANDBOX)

            config.setLogLevel(LogLevel.VERBOSE)
            config.setOnDeeplinkResponseListener { uri -> handleDeeplink(uri) }
            config
        }
    }

    /**
     * Returning false tells Adjust not to open the deeplink itself, so only the dialog queue acts
     * on it. Before the flush only one deeplink is kept: a second one replaces the first.
     */
    private fun handleDeeplink(deeplink: Uri): Boolean {
        if (deeplinkReady) {
            dialogQueue.handleEvent(Dialog2.UrlDialog(deeplink))
        } else {
            pendingDeeplink = deeplink
        }

        return false
    }

    private fun observePushToken() {
        FirebaseMessaging.getInstance()
            .token
            .addOnSuccessListener { token -> Adjust.setPushToken(token, app) }
    }

    /**
     * Passes a held deeplink to the dialog queue, then lets later deeplinks go straight
     * to the queue.
     */
    fun flushPendingDeeplink() {
        pendingDeeplink?.let {
            // The held value is cleared before it is dispatched, so it is shown at most once.
            pendingDeeplink = null
            dialogQueue.handleEvent(Dialog2.UrlDialog(it))
        }
        // This is set after the flush, so any handleDeeplink call from here on goes straight to
        // the queue.
        deeplinkReady = true
    }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) = Unit

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        /**
         * Each parameter value is sent in its toString form. For example, trackEvent(id, "count"
         * to 3) adds the callback parameter count=3.
         */
        fun trackEvent(
            id: String,
            vararg params: Pair<String, Any>
        ) {
            val event = AdjustEvent(id)
            for ((key, value) in params) {
                event.addCallbackParameter(key, value.toString())
            }

            Adjust.trackEvent(event)
        }
    }
}
