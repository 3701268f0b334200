package com.norverex.android.gui.chat.audiostage.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/** The stage's connection to [KeepAudioAliveService]: its binder is the stage's notification controller. */
object AudioServiceConnection {

    abstract class Callback : ServiceConnection {
        abstract fun onControllerConnected(audioNotificationController: StageGroupListener)

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as? StageGroupListener)?.let { onControllerConnected(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) = Unit
    }
}
