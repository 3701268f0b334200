package com.norverex.android.gui.widget.broadcastcontroller

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Temporary placeholder of pending/.../gui/widget/broadcastcontroller/MicVisualizerView.kt (the
 * stage's mic level, P11): a plain view for the chat bar's voice bar (the level it is given is not drawn); deleted when the real file comes in.
 */
class MicVisualizerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun setAudioInput(d: Double) {}
}
