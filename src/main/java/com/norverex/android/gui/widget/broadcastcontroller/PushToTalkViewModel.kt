/*
 * Keeps push-to-talk state in a ViewModel so it outlives the view; state starts OFF and PTT starts
 * enabled, and updateState simply overwrites the stored state.
 */
package com.norverex.android.gui.widget.broadcastcontroller

import androidx.lifecycle.ViewModel
import com.norverex.android.gui.widget.broadcastcontroller.PushToTalkButton.ButtonState

class PushToTalkViewModel : ViewModel(), PushToTalkStateSource {
    private var pttEnabled = true
    override var state = ButtonState.OFF
    override var isPttEnabled: Boolean
        get() = pttEnabled
        set(isEnabled) {
            pttEnabled = isEnabled
        }

    override fun updateState(state: ButtonState) {
        this.state = state
    }
}
