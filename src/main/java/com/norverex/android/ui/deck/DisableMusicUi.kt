/*
 * Flags which parts of the music controls, volume and buttons, are turned off.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.Stable

@Stable
data class DisableMusicUi(
    val volume : Boolean,
    val buttons: Boolean
)
