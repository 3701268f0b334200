package com.norverex.android.gui.widget.broadcastcontroller

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Temporary placeholder of pending/.../gui/widget/broadcastcontroller/PushToTalkButton.kt (the
 * stage's talk button, P11): a plain view for the chat bar's voice bar; deleted when the real file comes in.
 */
class PushToTalkButton(context: Context, attrs: AttributeSet?) : View(context, attrs)
