/*
 * Keeps a foreground service running while the account logs in, and holds back one action until
 * that wait ends. start sets the running flag before asking the system for the service, so
 * runOrDefer calls made in the meantime store their action instead of running it. When created,
 * the service shows a logging-in notification, binds to and starts NorverexService, and registers
 * with the account controller. finishWaiting clears the flag, runs the stored action only on
 * success, then unregisters, unbinds and stops itself.
 */
package com.norverex.android.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.crashlytics.android.Crashlytics
import com.norverex.android.R
import com.norverex.android.common.AppActivities
import com.norverex.android.notification.ChatNotificationHelper
import com.norverex.core.controller.account.AccountController
import common.logging.android.Logger
import dagger.android.AndroidInjection
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class WaitToLoginService : Service() {

    companion object {

        private val TAG = WaitToLoginService::class.java.simpleName

        /**
         * Only one action is kept, so a later runOrDefer during the wait replaces an earlier one.
         */
        private var pendingAction: Runnable? = null

        val running = AtomicBoolean(false)

        @JvmStatic fun start(context: Context) {
            // Set before startService so the flag is already true when onCreate runs.
            running.set(true)
            try {
                context.startService(Intent(context, WaitToLoginService::class.java))
            } catch (e: IllegalStateException) {
                Logger.warnError(TAG, "Cannot start service", e)
                Crashlytics.logException(e)
            }
        }

        // Runs the action now, or keeps it until the login wait finishes
        fun runOrDefer(runnable: Runnable?) {
            if (!running.get())
                runnable?.run()
            else
                pendingAction = runnable
        }
    }

    private val serviceConnection = WaitToLoginServiceConnection(this)
    private val accountListener = WaitToLoginAccountListener(this)

    @Inject lateinit var myAccountController: AccountController

    override fun onCreate() {
        // Injection runs first so myAccountController is set before onCreate registers the
        // listener.
        AndroidInjection.inject(this)

        super.onCreate()

        startForeground(-1999998900, buildNotification())
        val intent = Intent(this, NorverexService::class.java)
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        // Started as well as bound, so NorverexService keeps running after the unbind in
        // finishWaiting.
        startService(intent)
        val currentAccountController = myAccountController
        currentAccountController.registerListener(accountListener)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun finishWaiting(success: Boolean) {
        // Cleared before the action runs, so a runOrDefer call made from inside the action runs at
        // once instead of being stored.
        running.set(false)
        val action = pendingAction
        // The action is taken and cleared in both cases, so on failure it is dropped.
        pendingAction = null
        if (success && action != null) {
            action.run()
        }

        runOrDefer(null)
        val currentAccountController = myAccountController
        currentAccountController.unregisterListener(accountListener)
        unbindService(serviceConnection)
        stopSelf()
    }

    private fun buildNotification(): Notification {
        val notificationIntent = Intent(this,
                AppActivities.mainActivity)
        // Tapping the notification opens the main activity, and FLAG_UPDATE_CURRENT reuses any
        // matching PendingIntent with this intent's extras.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val chatNotificationHelper = ChatNotificationHelper(this)
        val loggingInString = getString(R.string.connection_state_logging_in)
        val notification = chatNotificationHelper.buildNotification(loggingInString, pendingIntent)
        return notification
    }
}
