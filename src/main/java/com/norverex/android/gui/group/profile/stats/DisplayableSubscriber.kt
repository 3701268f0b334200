/*
 * Carries a subscriber's id, nickname, optional quote, line count, charm and avatar details as a
 * data class with structural equality.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.profiles.ContactableAvatar

data class DisplayableSubscriber(
    val subId: Long,
    val nickname: String,
    val randomQuote: String?,
    val lineCount: Int,
    val charmId: Int?,
    val charm: Charm?,
    val isBot: Boolean,
    val avatarIconInfo: ContactableAvatar? = null
)
