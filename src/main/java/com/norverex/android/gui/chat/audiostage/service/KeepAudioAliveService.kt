/*
 * Foreground service that keeps stage audio running while bound. Its IBinder is the injected
 * StageBinder, which builds and updates the foreground notification. The service binds to and
 * starts NorverexService, and stops itself when that connection drops. Callers start it through
 * startAndBind, which sets the shared running flag; onDestroy clears the flag.
 */
package com.norverex.android.gui.chat.audiostage.service

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.NorverexApplication
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.service.NorverexService
import com.norverex.common.Logger
import dagger.android.AndroidInjection
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class KeepAudioAliveService : Service() {

    @Inject
    lateinit var application: NorverexApplication

    @Inject
    lateinit var binder: StageBinder

    @Inject
    lateinit var audioStage: AudioStageInternal

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        // Injection must come before anything reads the injected fields.
        AndroidInjection.inject(this)

        super.onCreate()
        // Clearing keep-alive lets StageBinder.pushNotification post updates again for this run.
        binder.isKeepAlive = false
        // Same id as StageBinder.pushNotification uses, so later posts replace this foreground
        // notification.
        startForeground(-1999998800, binder.buildNotification())

        val intent = Intent(this, NorverexService::class.java)
        // Binding ties this service to NorverexService; if that one dies, onServiceDisconnected
        // stops this one.
        applicationContext.bindService(intent, connection, BIND_AUTO_CREATE)
        // Starting as well as binding keeps NorverexService running independently of this binding.
        applicationContext.startService(intent)
    }

    override fun onDestroy() {
        binder.release()

        // Marks the service as not running for code that reads the companion flag.
        running.set(false)

        applicationContext.unbindService(connection)
        application.onAudioServiceDestroyed()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system does not recreate the service after killing it; a restart must come through
        // startAndBind.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Swiping the app from recents closes the audio stage.
        audioStage.close()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Setting keep-alive first makes pushNotification skip, so no notification is reposted
        // after the foreground one is removed.
        binder.isKeepAlive = true

        stopForeground(true)
        stopSelf()
        return super.onUnbind(intent)
    }

    private val connection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) = Unit

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.info(TAG, "NorverexService has probably been killed, shutting down")

            stopSelf()
        }
    }

    companion object {

        private val TAG = KeepAudioAliveService::class.java.simpleName

        /**
         * Shared across instances; set by startAndBind before the service exists.
         */
        val running = AtomicBoolean(false)

        fun startAndBind(context: Context, serviceConnection: ServiceConnection) {
            running.set(true)

            try {
                val intent = Intent(context, KeepAudioAliveService::class.java)
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                context.startService(intent)
            } catch (e: IllegalStateException) {
                Logger.error(TAG, "Cannot start service", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
