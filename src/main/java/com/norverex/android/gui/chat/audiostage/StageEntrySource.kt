package com.norverex.android.gui.chat.audiostage

/** Indicates how the user entered the stage. */
enum class StageEntrySource {
    /**
     * Passed to [AudioStageInternal.openStage] together with the nullable id.
     */
    GroupChat,
    FirstGroupGuide,
}
