package com.norverex.android.gui.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.norverex.android.ResourceIds2

/** The chat app bar's audio stage action; its states are the stage's open/closed and broadcasting states. */
class AnimatedStageActionView(context: Context) : AppCompatImageView(context) {
    var state = State.STAGE_DISABLED
        private set

    /** The app bar sets the stage's state, which shows its icon; the view is off while the audio bar animates. */
    fun setState(state: State, animating: Boolean) {
        this.state = state
        isEnabled = !animating
        setImageResource(when (state) {
            State.STAGE_OPENED_BROADCASTERS_ACTIVE -> ResourceIds2.stageOpenedBroadcastersActiveIcon
            State.STAGE_OPENED_NO_BROADCASTERS -> ResourceIds2.stageOpenedNoBroadcastersIcon
            State.STAGE_CLOSED_BROADCASTERS_ACTIVE -> ResourceIds2.stageClosedBroadcastersActiveIcon
            State.STAGE_CLOSED_NO_BROADCASTERS -> ResourceIds2.stageClosedNoBroadcastersIcon
            State.STAGE_DISABLED -> 0
        })
    }

    enum class State {
        STAGE_DISABLED,
        STAGE_OPENED_BROADCASTERS_ACTIVE,
        STAGE_OPENED_NO_BROADCASTERS,
        STAGE_CLOSED_BROADCASTERS_ACTIVE,
        STAGE_CLOSED_NO_BROADCASTERS,
    }
}
