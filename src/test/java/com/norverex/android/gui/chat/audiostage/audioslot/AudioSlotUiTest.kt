/*
 * Checks two parts of the audio slot UI under Robolectric. A RippleBackground built with three
 * rings has three children. The updateSpeaking binding adapter takes the old and new
 * StatefulSlotTheme and sets every ring's alpha to exactly 1 while the theme is true and to 0 once
 * it turns false. Every AudioDeviceType's name resource must lead back to the same device through
 * audioRouteFromResource.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import android.graphics.Color
import com.norverex.android.R
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.gui.widget.rippleanimation.RippleBackground
import org.bradarex.apprtc.AudioDeviceType
import com.norverex.android.gui.bindingadapter.updateSpeaking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Audio slot UI: the ripple widget's rings follow the bound speaking state; each audio route has its name and icon. */
@RunWith(RobolectricTestRunner::class)
class AudioSlotUiTest {

    @Test
    fun ringsFollowTheSpeakingState() {
        // The ring count set here is the child count asserted just below.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rippleCount, "3")
            .addAttribute(R.attr.rippleColor, "#ff00ff00")
            .build()
        val ripple = RippleBackground(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(3, ripple.childCount)

        ripple.speakingColor = Color.RED
        // A null old value is the first binding, and it turns the rings on.
        ripple.updateSpeaking(null, StatefulSlotTheme(true))
        ripple.updateSpeaking(StatefulSlotTheme(true), StatefulSlotTheme(true)) // no change: keeps going
        // The zero tolerance means each ring must be exactly opaque.
        for (i in 0 until ripple.childCount) assertEquals(1f, ripple.getChildAt(i).alpha, 0f)

        // Going from true to false is the change that clears every ring.
        ripple.updateSpeaking(StatefulSlotTheme(true), StatefulSlotTheme(false))
        for (i in 0 until ripple.childCount) assertEquals(0f, ripple.getChildAt(i).alpha, 0f)
    }

    @Test
    fun audioRoutesHaveNamesThatLeadBack() {
        for (device in AudioDeviceType.values()) {
            // This round trip also shows that no two devices share a name resource, because a
            // shared one would map back to only one of them.
            assertEquals(device, audioRouteFromResource(device.getAudioRouteNameResource()))
        }
        assertEquals(StringResources.none, AudioDeviceType.NONE.getAudioRouteNameResource())
        assertEquals(ResourceIds.ic_speaker_phone_24dp, AudioDeviceType.NONE.getAudioRouteIconResource())
        assertEquals(ResourceIds.ic_bluetooth_24dp, AudioDeviceType.BLUETOOTH.getAudioRouteIconResource())
        assertEquals("Wired headset", RuntimeEnvironment.getApplication().getString(AudioDeviceType.WIRED_HEADSET.getAudioRouteNameResource()))
    }
}
