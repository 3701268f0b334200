package com.norverex.android.base.model.message2

import com.norverex.android.base.profiles.Subscriber
import com.norverex.core.util.TimeUtils
import com.norverex.core.util.toInstant
import java.time.Instant

/**
 * Builds a gap for this label from the newest stored message to now, then stores it through the
 * message DAO.
 */
internal class ReSubscriptionListenerCoroutine(
    private val repo: MessageRepoImpl,
    private val label: String,
    private val peekableGroup: MessageRepoImpl.PeekableGroupData,
    private val subscriber: Subscriber,
) {
    suspend operator fun invoke() {
        val latestMessage = repo.messageDatabase.messageDao().getLatestMessage(label)
        // Read once, so the gap's own timestamp and its end are the same instant.
        val now = TimeUtils.now()
        val groupIdentifier = peekableGroup.identifier
        val subscriberIdentifier = subscriber.toContactableIdentifier()
        val gapCompanion: Message2.Gap.Companion = Message2.Gap.Companion
        val gapId = gapCompanion.generateId()
        // The gap runs from the newest stored message (or the epoch) up to now
        val start = latestMessage?.timestamp?.toInstant() ?: Instant.EPOCH
        val gap = Message2.Gap(now, groupIdentifier, subscriberIdentifier, Message2.Gap.GapData(gapId, start, now, null))
        repo.messageDatabase.messageDao().upsertMessage(gap.toEntity())
    }
}
