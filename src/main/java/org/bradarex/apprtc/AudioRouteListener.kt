/*
 * Receives route changes and failed switches, each with all available types.
 */
package org.bradarex.apprtc

interface AudioRouteListener {
    fun onDeviceChanged(device: AudioDeviceType, devices: Set<AudioDeviceType>)

    fun onDeviceSwitchFailed(
        failedDevice: AudioDeviceType,
        selectedDevice: AudioDeviceType,
        devices: Set<AudioDeviceType>
    )
}
