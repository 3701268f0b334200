package com.norverex.android.gui.chat.audiostage

/** The signed-in user's part on a stage: its staff, a broadcaster in a slot, or a listener. */
enum class StageUserRole {
    ADMIN,
    BROADCASTER,
    LISTENER
}
