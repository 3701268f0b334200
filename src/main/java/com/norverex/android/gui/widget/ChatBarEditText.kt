package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The chat bar's text field. */
class ChatBarEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /** The chat bar's handler, which takes what is typed into the field. */
    interface ContentListener

    /** The handler of the open chat, while the chat is shown. */
    var contentListener: ContentListener? = null
        private set
    /** Whether images may be sent from the keyboard (a profile setting of the chat). */
    var sendingImagesDisabled = false
        private set
    /** Whether the chat's slow mode holds the user's next message back. */
    var slowModeActive = false
        private set

    fun attachViewModel(listener: ContentListener) {
        contentListener = listener
    }

    fun detachViewModel(listener: ContentListener) {
        if (contentListener === listener) {
            contentListener = null
        }
    }

    fun setSendingImagesDisabled(disabled: Boolean?) {
        sendingImagesDisabled = disabled == true
    }

    fun setSlowModeActive(active: Boolean) {
        slowModeActive = active
    }
}
