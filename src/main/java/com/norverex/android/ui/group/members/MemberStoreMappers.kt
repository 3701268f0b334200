package com.norverex.android.ui.group.members

import com.norverex.android.group.members.presentation.MemberListItem.MemberViewState as MemberItem2
import com.norverex.android.store.presentation.SubscriberViewState
import com.norverex.core.constants.PresenceStatus2

/**
 * Represent a group [MemberItem2] as a store [SubscriberViewState].
 */
internal fun MemberItem2.toStoreItem(): SubscriberViewState =
    SubscriberViewState(
        id = id,
        avatarUrl = avatarUrl,
        charmUrl = charm?.imageUrl,
        name = name,
        info = null,
        privileges = privileges,
        groupRole = groupRole,
        onlineStatus = PresenceStatus2.fromCode(onlineState),
        isBlocked = isBlocked,
        isContact = isContact,
        favourite = isFavourite,
        reputation = null,
    )
