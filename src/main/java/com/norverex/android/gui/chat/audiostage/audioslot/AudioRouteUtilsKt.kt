/*
 * Translates audio route values into UI resources and back: a display-name string, an icon
 * drawable, and a route recovered from a name string. Each function handles speaker phone, wired
 * headset, earpiece and Bluetooth and sends every other value to a fallback, so name and reverse
 * mappings round-trip only for those four.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import org.bradarex.apprtc.AudioDeviceType as AudioDevice

// Display name of the audio route; unknown routes fall back to "none".
@StringRes
fun AudioDevice.getAudioRouteNameResource(): Int {
    // Any enum value besides these four routes reaches the else branch and shows the "none" label.
    return when (this) {
        AudioDevice.SPEAKER_PHONE -> {
            StringResources.speakerPhone
        }
        AudioDevice.WIRED_HEADSET -> {
            StringResources.wiredHeadset
        }
        AudioDevice.EARPIECE -> {
            StringResources.earpiece
        }
        AudioDevice.BLUETOOTH -> {
            StringResources.bluetooth
        }
        else -> {
            StringResources.none
        }
    }
}

// Icon of the audio route; unknown routes use the speaker phone icon.
@DrawableRes
fun AudioDevice.getAudioRouteIconResource(): Int {
    return when (this) {
        AudioDevice.SPEAKER_PHONE -> {
            ResourceIds.ic_speaker_phone_24dp
        }
        AudioDevice.WIRED_HEADSET -> {
            ResourceIds.ic_wired_headset_24dp
        }
        AudioDevice.EARPIECE -> {
            ResourceIds.ic_earpiece_24dp
        }
        AudioDevice.BLUETOOTH -> {
            ResourceIds.ic_bluetooth_24dp
        }
        else -> {
            // The name mapping says "none" here, but the icon does not differ, so an unknown route
            // looks like speaker phone.
            ResourceIds.ic_speaker_phone_24dp
        }
    }
}

// Maps a route name string resource back to its audio route.
fun audioRouteFromResource(stringResource: Int): AudioDevice {
    // Branches compare resource ID values, so any other ID, StringResources.none included, yields
    // NONE.
    return when (stringResource) {
        StringResources.speakerPhone -> {
            AudioDevice.SPEAKER_PHONE
        }
        StringResources.wiredHeadset -> {
            AudioDevice.WIRED_HEADSET
        }
        StringResources.earpiece -> {
            AudioDevice.EARPIECE
        }
        StringResources.bluetooth -> {
            AudioDevice.BLUETOOTH
        }
        else -> {
            AudioDevice.NONE
        }
    }
}
