package com.norverex.android.base.util

/**
 * A group's audio stage activity: DISABLED when the group has no stage, INACTIVE when it is enabled
 * with nobody broadcasting, ACTIVE while someone broadcasts.
 */
enum class ActivityState {
    DISABLED,
    INACTIVE,
    ACTIVE
}
