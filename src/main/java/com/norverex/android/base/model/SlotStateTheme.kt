/*
 * Image, label colour and vertical positions, as stage-height ratios, for one slot state.
 */
package com.norverex.android.base.model

data class SlotStateTheme(
    val uri: String,
    val labelColor: Int,
    val avatarYAsRatioOfStageHeight: Float,
    val labelYAsRatioOfStageHeight: Float,
)
