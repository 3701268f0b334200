/*
 * Holds what a recommendation card shows: the event, optional group details and whether the event
 * is running now; create derives these from an event and a nullable group.
 */
package com.norverex.android.recommendations.presentation

import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.util.groupAvatar
import java.time.Instant

data class RecommendationViewState(
    val groupId: Long?,
    val groupName: String?,
    val groupAvatarUrl: AvatarUrl?,
    val event: GroupEvent,
    val isLive: Boolean,
    val sourceEventId: Long,
) {
    companion object {
        fun create(
            event: GroupEvent,
            group: Group?,
            sourceEventId: Long,
        ): RecommendationViewState {
            // Live means strictly between startsAt and endsAt. The value is fixed at creation, so
            // a kept state does not change when the event starts or ends.
            val isLive = event.startsAt.isBefore(Instant.now()) && event.endsAt.isAfter(Instant.now())

            return RecommendationViewState(
                groupId = group?.id,
                groupName = group?.name,
                groupAvatarUrl = group?.let { groupAvatar(it) },
                event = event,
                isLive = isLive,
                sourceEventId = sourceEventId,
            )
        }
    }
}
