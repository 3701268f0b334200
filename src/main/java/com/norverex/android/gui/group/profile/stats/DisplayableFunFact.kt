/*
 * Holds one fun-fact row: a string resource that takes the nickname, value and percentage, plus
 * quote, charm, bot flag and avatar details.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.profiles.ContactableAvatar

data class DisplayableFunFact(
    val subId: Long,
    val nickname: String,
    val value: Int,
    val percentage: Float,
    val randomQuote: String?,
    val stringResId: Int,
    val charmId: Int?,
    val charm: Charm?,
    val isBot: Boolean,
    val avatarIconInfo: ContactableAvatar? = null
)
