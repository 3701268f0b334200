package com.norverex.android.ui.demo

/** Represents the possible presence states. */
enum class PresenceState {
    /**
     * Declaration order fixes the ordinals. The demo factory picks among these uniformly.
     */
    OFF,
    INACTIVE,
    ACTIVE,
}
