package com.norverex.android.gui.chat.audiostage.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Temporary placeholder of pending/com/norverex/android/gui/chat/audiostage/service/KeepAudioAliveService.kt
 * (GUIDE §3): only `startAndBind` (the real one's body), which the stage's core calls, while the cycle
 * is open (the service injects the stage, the stage binds the service) and the real service waits for
 * P07's `NorverexService` and `NotificationHelper` (its foreground notification, through `StageBinder`).
 * It hands out no binder. The commit that brings the real service in deletes it.
 */
class KeepAudioAliveService : Service() {
    override fun onBind(intent: Intent): IBinder? = null

    companion object {
        val running = AtomicBoolean(false)

        fun startAndBind(context: Context, serviceConnection: ServiceConnection) {
            running.set(true)
            val intent = Intent(context, KeepAudioAliveService::class.java)
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            context.startService(intent)
        }
    }
}
