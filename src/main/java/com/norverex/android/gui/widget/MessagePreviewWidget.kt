package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.norverex.android.gui.chat.ChatScreenContract
import com.norverex.core.model.message.MessagePreview

/** The chat bar's preview of the staged message, shown above the text field. */
class MessagePreviewWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var viewModel: ChatScreenContract? = null

    init {
        visibility = GONE
    }

    /** The chat whose staged message this shows; a tap on the preview drops it. */
    fun setViewModel(viewModel: ChatScreenContract) {
        this.viewModel = viewModel
        setOnClickListener { this.viewModel?.clearSelection() }
    }

    /** The staged link preview, or none: the preview shows while one is staged. */
    fun setMessagePreview(preview: MessagePreview?) {
        visibility = if (preview == null) GONE else VISIBLE
    }
}
