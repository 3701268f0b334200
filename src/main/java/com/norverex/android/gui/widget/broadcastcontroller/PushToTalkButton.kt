package com.norverex.android.gui.widget.broadcastcontroller

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Temporary placeholder of pending/.../gui/widget/broadcastcontroller/PushToTalkButton.kt (the
 * stage's talk button, P11): a plain view for the chat bar's voice bar, with the members the chat
 * screen calls under the real file's names (its state and listener held, no touch handling);
 * deleted when the real file comes in.
 */
class PushToTalkButton(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    enum class ButtonState {
        LOCKED,
        OFF,
        PRESSED
    }

    interface PushToTalkEventListener {
        fun onPttPressed(isPttEnabled: Boolean)
        fun onPttLocked(animate: Boolean, isPttEnabled: Boolean)
        fun onPttOff(animate: Boolean, isPttEnabled: Boolean)
    }

    private var eventListener: PushToTalkEventListener? = null
    private var state = ButtonState.OFF

    fun setPttEnabled(isEnabled: Boolean) {
        setEnabled(isEnabled)
    }

    fun setState(state: ButtonState) {
        this.state = state
    }

    fun setEventListener(pushToTalkEventListener: PushToTalkEventListener) {
        eventListener = pushToTalkEventListener
    }
}
