package com.norverex.android.base.model

/**
 * Represent all the information used to display an entertainer on a stage.
 */
data class EntertainerTheme(
    /**
     *  The Z position.
     */
    val zPosition: Int,

    /**
     * Ratio to determine the avatar view size in relation to the stage view height
     */
    val avatarSizeAsRatioOfStageHeight: Float,

    val foregroundUri: String,
    val backgroundUri: String,

    val speakingStateTheme: SlotStateTheme,
    val occupiedStateTheme: SlotStateTheme,
    val lockedStateTheme: SlotStateTheme,
    val emptyStateTheme: SlotStateTheme,
    val mutedStateTheme: SlotStateTheme,

    val showAnimation: Boolean,
    val tintAnimationWithAvatarTint: Boolean
)
