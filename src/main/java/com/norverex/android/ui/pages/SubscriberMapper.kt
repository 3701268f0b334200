/*
 * Builds a user element view state from a subscriber, merging in separately supplied charm and
 * contact status.
 */
package com.norverex.android.ui.pages

import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.subscriberAvatar

/**
 * The avatar URL comes from subscriberAvatar on the whole subscriber, while id, name and
 * privileges copy straight across and nulls in additionalInfo pass through unchanged.
 */
fun Subscriber.toUserElementViewState(additionalInfo: AdditionalInfo): UserElementViewState {
    return UserElementViewState(
        id = this.id,
        avatarUrl = subscriberAvatar(this),
        name = name,
        charm = additionalInfo.charm,
        isContact = additionalInfo.isContact,
        privileges = privileges,
    )
}
