package com.norverex.android.gui.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import com.norverex.core.model.message.ImageType

/** The chat bar's text field. */
class ChatBarEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /** The chat bar's handler, which takes what is typed into the field. */
    interface ContentListener {
        /** An image or GIF the keyboard put into the field, with the first of the field's image types it has. */
        fun onMediaSelected(uri: Uri, mimeType: String)
    }

    /** The handler of the open chat, while the chat is shown. */
    var contentListener: ContentListener? = null
        private set
    /** Whether images may be sent from the keyboard (a profile setting of the chat). */
    var sendingImagesDisabled = false
        private set
    /** Whether the chat's slow mode holds the user's next message back. */
    var slowModeActive = false
        private set

    /** The keyboard may put images and GIFs into the field (its rich content); the open chat's handler takes them. */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        val types = ImageType.values().map { it.mimeType }.toTypedArray()
        EditorInfoCompat.setContentMimeTypes(outAttrs, types)
        return InputConnectionCompat.createWrapper(connection, outAttrs) { info, flags, _ ->
            val type = types.firstOrNull { info.description.hasMimeType(it) }
            val listener = contentListener
            if (type == null || listener == null || sendingImagesDisabled) return@createWrapper false
            if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) info.requestPermission()
            listener.onMediaSelected(info.contentUri, type)
            true
        }
    }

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
