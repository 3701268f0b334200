package com.norverex.android.util

/** A user level's tier as UiHelper.getTierInfo gives it: the tier, its icon, its name and its tint. */
data class LevelIconInfo(val kind: Int, val iconRes: Int, val iconText: Int, val tint: Int)
