/*
 * Checks under Robolectric how AudioWrapper drives the AudioManager's communication route on
 * Android S and later. Three devices are offered, and starting the wrapper must enter
 * communication mode and route to the wired headset. A later selection must move the route to the
 * speaker, and stopping must restore the mode set beforehand. Removing the headset after stop must
 * leave no communication device.
 */
package org.bradarex.apprtc

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers

/** The audio route decisions of the stage's audio wrapper (Android S and later). */
@RunWith(RobolectricTestRunner::class)
class AudioWrapperTest {

    /** An output device (the builder leaves the port's role unset). */
    private fun device(type: Int) = AudioDeviceInfoBuilder.newBuilder().setType(type).build().also {
        // mPort and mRole are hidden framework fields, so reflection reaches them;
        // AudioDeviceInfo.isSink() compares the port's role with ROLE_SINK and would be false
        // otherwise.
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(it, "mPort"), "mRole", 2 /* AudioPort.ROLE_SINK */)
    }

    @Test
    fun routesToPreferredThenChosenDeviceAndRestoresMode() {
        val context = RuntimeEnvironment.getApplication()
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val speaker = device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
        val headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET)
        // The headset is listed last, so picking it shows the choice does not follow list order;
        // the earpiece is not kept because nothing is compared with it.
        shadowOf(audioManager).setAvailableCommunicationDevices(listOf(speaker, device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), headset))
        // A known starting mode lets the check after stop show that this mode came back.
        audioManager.mode = AudioManager.MODE_NORMAL
        // Collects each device handed to onDeviceChanged, in order.
        val changes = mutableListOf<AudioDeviceType>()
        val wrapper = AudioWrapper(context)

        wrapper.start(object : AudioRouteListener {
            override fun onDeviceChanged(device: AudioDeviceType, devices: Set<AudioDeviceType>) {
                changes += device
            }
            override fun onDeviceSwitchFailed(failedDevice: AudioDeviceType, selectedDevice: AudioDeviceType, devices: Set<AudioDeviceType>) {}
        })
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.mode)
        assertEquals(headset, audioManager.communicationDevice)
        // By the time start returns, exactly one change has been reported, NONE, even though the
        // headset already holds the route.
        assertEquals(listOf(AudioDeviceType.NONE), changes)
        assertEquals(setOf(AudioDeviceType.SPEAKER_PHONE, AudioDeviceType.EARPIECE, AudioDeviceType.WIRED_HEADSET), wrapper.getAvailableDeviceTypes())

        wrapper.selectDevice(AudioDeviceType.SPEAKER_PHONE)
        // The selection takes effect on the AudioManager before selectDevice returns.
        assertEquals(speaker, audioManager.communicationDevice)
        wrapper.stop()
        assertEquals(AudioManager.MODE_NORMAL, audioManager.mode)
        // A headset removed after the call keeps the route cleared.
        shadowOf(audioManager).removeAvailableCommunicationDevice(headset, true)
        // Runs whatever the removal posted to the main looper, so any reaction to it has happened
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(audioManager.communicationDevice)
    }
}
