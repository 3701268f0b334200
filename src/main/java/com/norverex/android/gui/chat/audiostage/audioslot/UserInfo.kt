/*
 * Holds a user's id together with an optional avatar.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.profiles.ContactableAvatar

data class UserInfo(
    val id: Long,
    val iconInfo: ContactableAvatar?,
)
