/*
 * Drives a RippleBackground from slot state: ripples start or stop when the speaking state flips,
 * and the colour, audio level and inner diameter are copied onto the view.
 */
@file:JvmName("RippleBackgroundBindingAdaptersKt")

package com.norverex.android.gui.bindingadapter

import android.view.View
import androidx.core.view.ViewCompat
import com.norverex.android.gui.chat.audiostage.audioslot.StatefulSlotTheme
import com.norverex.android.gui.widget.rippleanimation.RippleBackground

fun RippleBackground.updateSpeaking(oldState: StatefulSlotTheme?, newState: StatefulSlotTheme?) {
    // A null theme or null state counts as false, so a change from null to false does nothing;
    // only a real flip starts or stops the ripples.
    if (oldState?.state ?: false != newState?.state ?: false) {
        if (newState?.state == true) startRipples()
        else stopRipples()
    }
}

fun RippleBackground.setRippleSpeakingColor(color: Int?) {
    speakingColor = color
}

/**
 * The inner diameter is the view's height times the ratio; for example, 200 px at 0.5 gives 100,
 * and a null ratio sets null. The update waits for layout until the view has a current height.
 */
fun RippleBackground.setInnerDiameterFromRatio(oldValue: Float?, newRatio: Float?) {
    if (oldValue != newRatio) {
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            innerDiameter = (
                if (newRatio != null) height * newRatio else null
            )
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    removeOnLayoutChangeListener(this)
                    innerDiameter = (
                        if (newRatio != null) height * newRatio else null
                    )
                }
            })
        }
    }
}

fun RippleBackground.setRippleAudioLevel(audioLevel: Float?) {
    // A null level is stored as 0.
    this.audioLevel = audioLevel ?: 0f
}
