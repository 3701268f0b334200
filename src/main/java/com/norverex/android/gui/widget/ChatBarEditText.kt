package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The chat bar's text field. */
class ChatBarEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /** The chat bar's handler, which takes what is typed into the field. */
    interface ContentListener
}
