/*
 * Pairs a presence status with a flag marking whether that status is only temporary.
 */
package com.norverex.android.gui.fragment.home

import com.norverex.core.constants.PresenceStatus2

data class TempAwareOnlineStatus(
    val status: PresenceStatus2.Status,
    val isTemporary: Boolean
)
