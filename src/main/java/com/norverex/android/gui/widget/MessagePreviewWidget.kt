package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The chat bar's preview of the staged message, shown above the text field. */
class MessagePreviewWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
