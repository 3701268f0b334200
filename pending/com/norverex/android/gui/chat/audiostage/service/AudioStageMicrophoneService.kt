/*
 * Runs as a start-only Android service: injection happens in onCreate, and every start command
 * passes this service to the injected notification handler's startForeground, then returns the
 * base Service result.
 */
package com.norverex.android.gui.chat.audiostage.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.norverex.android.notification.v2.builder.AudioStageNotificationHandler
import com.norverex.common.Logger
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * A [Service] that hands itself to the [AudioStageNotificationHandler] when started.
 */
class AudioStageMicrophoneService : Service() {

    @Inject
    lateinit var audioStageNotificationHandler: AudioStageNotificationHandler

    private val tag: String = AudioStageMicrophoneService::class.java.simpleName

    /**
     * Returning null refuses any client that tries to bind.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        Logger.debug(tag, "onCreate")
        // Must run before onStartCommand reads the lateinit handler, which would otherwise throw
        // UninitializedPropertyAccessException.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onDestroy() {
        Logger.debug(tag, "onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug(tag, "onStartCommand")
        // Runs on every start command, not only the first.
        audioStageNotificationHandler.startForeground(this)
        return super.onStartCommand(intent, flags, startId)
    }

}
