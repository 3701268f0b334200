/*
 * Defines the contract for tracking and routing call audio across communication devices: the
 * available devices and the current selection are exposed as state flows, with lifecycle and
 * selection methods alongside. Its companion maps platform device types onto the coarser
 * AudioDeviceType and builds display names.
 */
package org.bradarex.apprtc

import android.media.AudioDeviceInfo
import kotlinx.coroutines.flow.StateFlow

interface AudioDeviceManager {
    val availableDevices: StateFlow<List<AudioDeviceInfo>>
    val selectedDevice: StateFlow<AudioDeviceInfo?>

    fun pause()
    fun setCallback(callback: AudioRouteListener?)

    fun selectDevice(device: AudioDeviceInfo)

    fun resume()

    fun start()
    fun stop()

    companion object {
        // Duplicates collapse in the set and NONE is dropped. For example, two wired headsets
        // yield just WIRED_HEADSET, and a device of an unmapped type adds nothing.
        fun toAudioDeviceTypes(audioDevices: List<AudioDeviceInfo>): Set<AudioDeviceType> =
            audioDevices.map(::toAudioDeviceType).filterNot { it == AudioDeviceType.NONE }.toSet()

        // A null device makes the subject null, so it falls to else and yields NONE.
        fun toAudioDeviceType(audioDevice: AudioDeviceInfo?): AudioDeviceType =
            when (audioDevice?.type) {
                AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> AudioDeviceType.EARPIECE
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> AudioDeviceType.SPEAKER_PHONE
                AudioDeviceInfo.TYPE_WIRED_HEADSET -> AudioDeviceType.WIRED_HEADSET
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_BLE_HEADSET -> AudioDeviceType.BLUETOOTH
                else -> AudioDeviceType.NONE
            }

        fun getDisplayName(audioDevice: AudioDeviceInfo): String = when (audioDevice.type) {
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "Earpiece"
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "Speaker"
            AudioDeviceInfo.TYPE_WIRED_HEADSET -> "Wired Headset"
            else -> audioDevice.productName?.toString() ?: "Unknown: ${audioDevice.type}"
        }
    }
}
