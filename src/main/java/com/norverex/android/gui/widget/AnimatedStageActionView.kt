package com.norverex.android.gui.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** The chat app bar's audio stage action; its states are the stage's open/closed and broadcasting states. */
class AnimatedStageActionView(context: Context) : AppCompatImageView(context) {
    enum class State {
        STAGE_DISABLED,
        STAGE_OPENED_BROADCASTERS_ACTIVE,
        STAGE_OPENED_NO_BROADCASTERS,
        STAGE_CLOSED_BROADCASTERS_ACTIVE,
        STAGE_CLOSED_NO_BROADCASTERS,
    }
}
