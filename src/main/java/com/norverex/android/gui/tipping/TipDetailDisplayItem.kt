/*
 * Holds one tip-history row ready to display: a subscriber's profile details, mostly optional with
 * online as the default status, plus the charm, with credits and quantity as preformatted strings.
 */
package com.norverex.android.gui.tipping

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.core.constants.PresenceStatus2

data class TipDetailDisplayItem(
    val subscriberId: Long,
    val subscriberIconInfo: ContactableAvatar? = null,
    val subscriberIsBot: Boolean? = null,
    val name: String? = null,
    val onlineStatus: PresenceStatus2.Status? = PresenceStatus2.ONLINE,
    val subscriberCharm: Charm? = null,
    val credits: String,
    val quantity: String,
    val charm: Charm,
    val clickable: Boolean
)
