/*
 * Runs an audio stage for one group as a service that clients both bind and start through
 * bindAndStart, reaching the instance via LocalBinder. startAudioStage stores the group id in
 * groupIdState and starts the media session. The media session handler turns that id into a stream
 * of media info, which refreshes the foreground notification on the IO scope. Unbinding, task
 * removal, losing the NorverexService binding and the foreground-service timeout all end the
 * stage. Closing is announced to the app as a local broadcast with the Close action.
 */
package com.norverex.android.gui.chat.audiostage.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.chat.audiostage.service.AudioStageMediaSessionHandler.MediaInfo
import com.norverex.android.notification.v2.builder.AudioStageNotificationHandler
import com.norverex.android.notification.v2.builder.DisconnectReminderInteractor
import com.norverex.android.service.NorverexService
import com.norverex.android.util.interactor.PersonInteractor
import com.norverex.common.Logger
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest

class AudioStageService : Service() {
    inner class LocalBinder : Binder() {
        fun getService(): AudioStageService = this@AudioStageService

    }

    /**
     * Shared group id, where -1 means no stage is running. startAudioStage sets it, stopAudioStage
     * resets it, and the media info observer reads it.
     */
    private val groupIdState = MutableStateFlow(-1L)

    private val binder = LocalBinder()

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // do nothing
        }

        // The stage depends on NorverexService (bound in onCreate), so losing that connection ends
        // this service too.
        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.warning(tag, "NorverexService has probably been killed, shutting down")
            stopSelf()
        }
    }

    @Inject
    lateinit var stageDisconnectReminderNotificationInteractor: DisconnectReminderInteractor

    @Inject
    lateinit var audioStageMediaSessionHandler: AudioStageMediaSessionHandler

    @Inject
    lateinit var audioStageNotificationHandler: AudioStageNotificationHandler

    @Inject
    lateinit var application: NorverexApplication

    @Inject
    lateinit var personInteractor: PersonInteractor

    @Inject
    lateinit var ioDispatcher: CoroutineDispatcher

    private lateinit var coroutineScope: CoroutineScope

    /**
     * Nested rather than inner, so the system can create it without a service instance. It turns
     * an incoming Close action into the local close broadcast, using the default disableAutoOpen
     * of true.
     */
    class LegacyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.debug(tag, "LegacyBroadcastReceiver.onReceive: $intent")
            when (intent?.action) {
                "com.norverex.android.service.AudioStage.Action.Close" -> context?.let { _context ->
                    sendCloseBroadcast(_context)
                }
            }
        }

    }

    private inner class MediaSessionCallback : AudioStageMediaSessionHandler.Callback() {

        /**
         * A stop coming from the media session only sends the close broadcast; it does not call
         * stopAudioStage itself.
         */
        override fun onStop() {
            super.onStop()
            Logger.debug(tag, "onStop")
            sendCloseBroadcast(this@AudioStageService)
        }
    }

    override fun onCreate() {
        Logger.debug(tag, "onCreate")
        // Injection must run before anything reads the lateinit fields, or those reads throw.
        AndroidInjection.inject(this)
        super.onCreate()

        // Using its own Job keeps this scope independent, and onDestroy cancels it.
        coroutineScope = CoroutineScope(Job() + ioDispatcher)

        audioStageMediaSessionHandler.attach(this, MediaSessionCallback())

        audioStageMediaSessionHandler
            .observeMediaInfo(groupIdState)
            .distinctUntilChanged()
            .mapLatest {
                // Skips the refresh once onDestroy has cancelled the scope.
                if (coroutineScope.isActive) {
                    refreshNotification(it)
                }
            }
            .launchIn(coroutineScope)

        // Ties this stage to NorverexService: onServiceDisconnected calls stopSelf.
        NorverexService.bind(application, serviceConnection)
    }

    override fun onBind(intent: Intent?): IBinder {
        Logger.debug(tag, "onBind: $intent")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger.debug(tag, "onUnbind: $intent")
        // Every unbind tears the stage down, so the stage lives only as long as a client stays
        // bound.
        stopAudioStage()
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug(tag, "onStartCommand: $intent")
        // Promotes to foreground on each start command; bindAndStart sends one right after
        // binding.
        audioStageNotificationHandler.startForeground(this)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.debug(tag, "onTaskRemoved: $rootIntent")
        shutdown()
    }

    override fun onDestroy() {
        Logger.debug(tag, "onDestroy")

        // Stops the microphone service before the connection, scope and handlers are released.
        stopMicrophoneService()

        // This releases the NorverexService binding made in onCreate.
        application.unbindService(serviceConnection)

        super.onDestroy()

        coroutineScope.cancel()

        audioStageNotificationHandler.release()

        audioStageMediaSessionHandler.release()

        application.onAudioStageDestroyed()
    }

    private fun shutdown(disableAutoOpen: Boolean = true) {
        stopAudioStage()
        // Stops locally first, then tells listeners, with auto-open disabled unless the caller
        // says otherwise.
        sendCloseBroadcast(this, disableAutoOpen)
    }

    private fun stopAudioStage() {
        Logger.debug(tag, "stopAudioStage")

        audioStageMediaSessionHandler.stop()

        // Resetting to -1 stops observeMediaInfo from following the previous group.
        groupIdState.value = -1L


        audioStageNotificationHandler.run {
            // Leaves foreground and clears the notification before stopSelf, so no stale stage
            // notification remains.
            stopForeground(this@AudioStageService)
            clear()
        }

        stopSelf()
    }

    private fun refreshNotification(mediaInfo: MediaInfo) {
        // Empty info is ignored, so the notification keeps showing the last non-empty media info.
        if (mediaInfo != MediaInfo.empty()) {
            
            val sessionToken = audioStageMediaSessionHandler.getSession().sessionToken
            audioStageNotificationHandler.showMediaInfo(mediaInfo, sessionToken)
        }
    }



    /**
     * Starts handling of the supplied group id.
     */
    fun startAudioStage(groupId: Long) {
        Logger.debug(tag, "startAudioStage: $groupId")

        // Throws IllegalArgumentException for 0 or negative ids, which keeps the -1 sentinel from
        // becoming a real group.
        require(groupId > 0) { "Invalid groupId: $groupId" }

        groupIdState.value = groupId

        audioStageMediaSessionHandler.start()
    }

    fun startMicrophoneService() {
        // stopMicrophoneService matches this with an equal Intent, and onDestroy always calls it.
        startForegroundService(Intent(applicationContext, AudioStageMicrophoneService::class.java))
    }

    fun stopMicrophoneService() {
        stopService(Intent(applicationContext, AudioStageMicrophoneService::class.java))
    }

    companion object {
        private const val tag = "AudioStageService"

        fun bindAndStart(context: Context, serviceConnection: ServiceConnection) {
            // startService can throw IllegalStateException when the app may not start services
            // from the background. The exception is logged and reported, and the bindService call
            // made just before it is not undone.
            try {
                val intent = Intent(context, AudioStageService::class.java)
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                context.startService(intent)
            } catch (e: IllegalStateException) {
                Logger.error(tag, "Cannot start service", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        private fun sendCloseBroadcast(
            context: Context,
            disableAutoOpen: Boolean = true,
        ) {
            val intent = Intent("com.norverex.android.service.AudioStage.Action.Close")
            // Defaults to true; only the onTimeout path sends false.
            intent.putExtra("com.norverex.android.service.AudioStage.Option.DisableAutoOpen", disableAutoOpen)
            LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent)
        }
    }

    /**
     * The system calls this when the foreground-service time limit runs out. The coroutine reads
     * groupIdState for the name lookup and the reminder before shutdown resets it to -1, so this
     * order must be kept.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        coroutineScope.launch {
            val reminderText =
                personInteractor
                    .getName(ContactableIdentifier(groupIdState.value, true))
            stageDisconnectReminderNotificationInteractor
                .showNotification(groupIdState.value, reminderText)
            shutdown(disableAutoOpen = false)
        }
    }
}
