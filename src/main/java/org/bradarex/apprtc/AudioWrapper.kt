/*
 * Sends every audio call to one of two backends chosen by SDK level. On Android S and later it
 * uses an AudioDeviceManagerImpl built on the platform AudioManager; below that it uses an
 * AppRtcAudioManager. Callers begin with start, which supplies the route listener, and can then
 * pause, resume, select a device type and stop. Each method repeats the same version check, so a
 * given instance always uses one backend.
 */
package org.bradarex.apprtc

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.norverex.common.Logger

class AudioWrapper(context: Context) {
    /**
     * Constructed on every SDK level, but used only in the below-S branches.
     */
    private val audioManager = AppRtcAudioManager.create(context)

    /**
     * Assigned only on S and later. Every access sits behind the same version check, so older
     * devices never read it uninitialised.
     */
    lateinit var audioDeviceManager: AudioDeviceManager

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val audioManager =
                ContextCompat.getSystemService(context, AudioManager::class.java)!!
            audioDeviceManager = AudioDeviceManagerImpl(audioManager)
        }
    }

    /**
     * Unlike stop, this does nothing below S.
     */
    fun stopManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioDeviceManager.stop()
        }
    }

    /**
     * Below S the older backend's values are force-unwrapped, so they must already be non-null
     * when this is called.
     */
    fun getAvailableDeviceTypes(): Set<AudioDeviceType> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceManager.toAudioDeviceTypes(audioDeviceManager.availableDevices.value)
        } else {
            audioManager.availableDevices!!
        }
    }

    fun getActiveDeviceType(): AudioDeviceType {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceManager.toAudioDeviceType(audioDeviceManager.selectedDevice.value)
        } else {
            audioManager.selectedDevice!!
        }
    }

    fun pause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioDeviceManager.pause()
        } else {
            audioManager.pause()
        }
    }

    fun resume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioDeviceManager.resume()
        } else {
            audioManager.resume()
        }
    }

    fun selectDevice(device: AudioDeviceType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The cast holds because init only assigns an AudioDeviceManagerImpl. When no
            // available device has the requested type, nothing happens.
            val newDevice = (audioDeviceManager as AudioDeviceManagerImpl).findDeviceByType(device)
            newDevice?.let { audioDeviceManager.selectDevice(it) }
        } else {
            audioManager.selectDevice(device)
        }
    }

    fun start(callback: AudioRouteListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Logger.debug(TAG, "Starting AudioDeviceManager")
            // The callback is set before start because start reports the current route to it
            // immediately.
            audioDeviceManager.setCallback(callback)
            audioDeviceManager.start()
        } else {
            Logger.debug(TAG, "Starting AppRTCAudioManager")
            audioManager.start(callback, true)
        }
    }

    fun stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioDeviceManager.stop()
        } else {
            audioManager.stop()
        }
    }

    companion object {
        private const val TAG = "AudioWrapper"
    }
}
