/*
 * Coarse audio route categories; NONE marks unmapped or absent devices.
 */
package org.bradarex.apprtc

enum class AudioDeviceType {
    SPEAKER_PHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH,
    NONE
}
