package com.norverex.android.gui.widget.rippleanimation

import android.graphics.Color
import com.norverex.android.R
import com.norverex.android.gui.bindingadapter.updateSpeaking
import com.norverex.android.gui.chat.audiostage.audioslot.StatefulSlotTheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The audio slot's ripple widget: rings from its attributes, started and stopped by the speaking state it is bound to. */
@RunWith(RobolectricTestRunner::class)
class RippleBackgroundTest {

    @Test
    fun ringsFollowTheSpeakingState() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rippleCount, "3")
            .addAttribute(R.attr.rippleColor, "#ff00ff00")
            .build()
        val ripple = RippleBackground(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(3, ripple.childCount)

        ripple.speakingColor = Color.RED
        ripple.updateSpeaking(null, StatefulSlotTheme(true))
        ripple.updateSpeaking(StatefulSlotTheme(true), StatefulSlotTheme(true)) // no change: keeps going
        for (i in 0 until ripple.childCount) assertEquals(1f, ripple.getChildAt(i).alpha, 0f)

        ripple.updateSpeaking(StatefulSlotTheme(true), StatefulSlotTheme(false))
        for (i in 0 until ripple.childCount) assertEquals(0f, ripple.getChildAt(i).alpha, 0f)
    }
}
