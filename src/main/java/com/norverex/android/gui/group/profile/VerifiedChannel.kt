/*
 * Pairs a Compose tint colour with three strings: status, link and description.
 */
package com.norverex.android.gui.group.profile

import androidx.compose.ui.graphics.Color

data class VerifiedChannel(
    val tintColor: Color,
    val channelStatus: String,
    val learnMoreLink: String,
    val channelDescription: String
)
