package org.bradarex.apprtc

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager

/**
 * Stand-in for the AppRTC audio manager, which the tree names but does not hold (outside code):
 * the call-audio routing that AudioWrapper uses below Android S, written from its calls. It lists
 * the outputs the AudioManager reports, picks a wired headset, then Bluetooth, then the default
 * device (or the user's choice while it is listed), routes to it and tells the listener.
 */
class AppRtcAudioManager private constructor(
    private val audioManager: AudioManager,
    private val hasEarpiece: Boolean
) {
    var availableDevices: Set<AudioDeviceType>? = null
        private set
    var selectedDevice: AudioDeviceType? = null
        private set
    private var listener: AudioRouteListener? = null
    private var defaultDevice = AudioDeviceType.SPEAKER_PHONE
    private var userSelected: AudioDeviceType? = null
    private var savedMode: Int? = null
    private var paused = true

    /** [speakerByDefault] routes to the speaker, not the earpiece, when no headset is there. */
    fun start(listener: AudioRouteListener, speakerByDefault: Boolean) {
        this.listener = listener
        defaultDevice = if (speakerByDefault || !hasEarpiece) AudioDeviceType.SPEAKER_PHONE else AudioDeviceType.EARPIECE
        savedMode = audioManager.mode
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        paused = false
        update()
    }

    fun stop() {
        savedMode?.let { audioManager.mode = it }
        savedMode = null
        route(AudioDeviceType.NONE)
        listener = null
        paused = true
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        update()
    }

    fun selectDevice(device: AudioDeviceType) {
        userSelected = device
        update()
    }

    private fun update() {
        val outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map(AudioDeviceManager::toAudioDeviceType)
        val devices = mutableSetOf<AudioDeviceType>()
        if (AudioDeviceType.WIRED_HEADSET in outputs) devices += AudioDeviceType.WIRED_HEADSET
        else {
            devices += AudioDeviceType.SPEAKER_PHONE
            if (hasEarpiece) devices += AudioDeviceType.EARPIECE
        }
        if (AudioDeviceType.BLUETOOTH in outputs) devices += AudioDeviceType.BLUETOOTH
        availableDevices = devices
        if (paused) return
        val device = userSelected?.takeIf { it in devices }
            ?: listOf(AudioDeviceType.WIRED_HEADSET, AudioDeviceType.BLUETOOTH).firstOrNull { it in devices }
            ?: defaultDevice
        route(device)
        selectedDevice = device
        listener?.onDeviceChanged(device, devices)
    }

    @Suppress("DEPRECATION")
    private fun route(device: AudioDeviceType) {
        audioManager.isSpeakerphoneOn = device == AudioDeviceType.SPEAKER_PHONE
        if (device == AudioDeviceType.BLUETOOTH) {
            audioManager.startBluetoothSco()
            audioManager.isBluetoothScoOn = true
        } else if (audioManager.isBluetoothScoOn) {
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
        }
    }

    companion object {
        fun create(context: Context) = AppRtcAudioManager(
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager,
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        )
    }
}
