/*
 * Playback flags for a stage: whether it is playing, available and muted.
 */
package com.norverex.android.firstgroup.presentation

data class StageStatus(
    val playing: Boolean,
    val available: Boolean,
    val muted: Boolean,
)
