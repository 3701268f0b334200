/*
 * Holds a reserved user's id, optional avatar and the instant their reservation expires.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.profiles.ContactableAvatar
import java.time.Instant

data class ReservedUserInfo(
    val id: Long,
    val iconInfo: ContactableAvatar?,
    val reservedExpiresAt: Instant,
)
