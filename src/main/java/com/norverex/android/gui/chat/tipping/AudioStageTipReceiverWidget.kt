package com.norverex.android.gui.chat.tipping

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.norverex.android.databinding.AudioSlotBinding
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel

/**
 * Temporary placeholder of pending/.../gui/chat/tipping/AudioStageTipReceiverWidget.kt (the audio
 * stage's root, which flies tips to the stage's slots; P11, with the stage's slot bindings): the
 * members the chat screen calls, under the real file's names. Deleted when the real file comes in.
 */
class AudioStageTipReceiverWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun setAudioSlotCoordinates(audioSlotViews: Collection<AudioSlotWithBinding>) {
    }

    /** The chat screen hands over the slots that may receive tips (the real widget takes its slots through setAudioSlotCoordinates). */
    fun setReceivers(receivers: List<AudioSlotViewModel>) {
    }

    data class AudioSlotWithBinding(val audioSlot: AudioSlotViewModel, val binding: AudioSlotBinding)
}
