package com.norverex.android.gui.chat.audiostage

/** Of the slots that could be muted, how many the user was allowed to mute (and muted). */
data class MuteOthersResult(val mutableCount: Int, val mutedCount: Int)
