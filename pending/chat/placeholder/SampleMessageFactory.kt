/*
 * Builds fake ChatItem.NormalMessage values with random text, timestamps and sender details. Two
 * Subscriber profiles, one inbound and one outbound, are created once when the object is first
 * used and are reused for every message. createMessage picks a builder by MessageType and then
 * adjusts the item type, text style or MIME type with copy. Outbound messages are first built as
 * inbound messages and then overwritten with the outbound sender's identity fields.
 */
package chat.placeholder

import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.UserStatuses
import java.time.Instant
import kotlin.random.Random
import kotlin.time.Duration.Companion.hours

/**
 * Responsible for providing fake chat messages
 */
object SampleMessageFactory {

    /**
     * Built once, so every inbound message carries the same id, name, reputation and status
     * message; privileges are fixed at 4_096 and presence is always online.
     */
    private val inboundSender = Subscriber(
        id = randomSenderId(),
        avatar = "",
        privileges = 4_096,
        name = WordList.sampleNames().random(),
        statusMessage = randomText(3, 10),
        reputation = randomReputation(),
        onlineState = PresenceStatus2.ONLINE.code
    )

    /**
     * Privileges and presence are drawn from fixed lists only once, at initialization, so the draw
     * holds for every outbound message until the process restarts.
     */
    private val outboundSender = Subscriber(
        id = randomSenderId(),
        avatar = "",
        privileges = listOf(
            0,
            4096,
            268435456,
            67108864,
        ).random(),
        name = WordList.sampleNames().random(),
        statusMessage = randomText(3, 10),
        reputation = randomReputation(),
        onlineState = listOf(
            PresenceStatus2.ONLINE.code,
            PresenceStatus2.OFFLINE.code,
            PresenceStatus2.AWAY.code,
            PresenceStatus2.BUSY.code,
            PresenceStatus2.IDLE.code,
        ).random()
    )

    /**
     * The type of messages that we can produce
     */
    enum class MessageType {
        // The Inbound or Outbound prefix picks the builder. Me and Alert change both the item type
        // and the text style, while Audio changes only the MIME type.
        InboundText,
        InboundTextMe,
        InboundTextAlert,
        InboundAudio,
        OutboundText,
        OutboundTextMe,
        OutboundTextAlert,
        OutboundAudio
    }

    /**
     * Create a fake chat message
     *
     * @param type the [MessageType] that decides whether the message comes from this client or a remote client
     * @param textLength the range used to decide how long the content of the message should be
     *
     * @return a fake chat message
     */
    fun createMessage(
        type: MessageType,
        textLength: IntRange = 1..1000,
    ): ChatItem.NormalMessage {

        // The when is exhaustive over MessageType, so adding an enum constant fails to compile
        // until a branch is added here.
        return when (type) {
            MessageType.InboundText -> {
                buildInboundMessage(textLength)
            }
            MessageType.InboundTextMe -> {
                buildInboundMessage(textLength)
                    .copy(
                        type = ChatItem.ItemType.INBOUND_MESSAGE_ME,
                        subType = Message2.TextStyle.ME
                    )
            }
            MessageType.InboundTextAlert -> {
                buildInboundMessage(textLength).copy(
                    type = ChatItem.ItemType.INBOUND_MESSAGE_ALERT,
                    subType = Message2.TextStyle.ALERT
                )
            }
            // Only mimeType changes: the item type stays INBOUND_MESSAGE, the content is still
            // random words and duration stays null.
            MessageType.InboundAudio -> {
                buildInboundMessage(textLength).copy(
                    mimeType = MimeType.NORVEREX_VOICE_LINK
                )
            }
            MessageType.OutboundText -> {
                buildOutboundMessage(textLength)
            }
            MessageType.OutboundTextMe -> {
                buildOutboundMessage(textLength)
                    .copy(
                        type = ChatItem.ItemType.OUTBOUND_MESSAGE_ME,
                        subType = Message2.TextStyle.ME
                    )
            }
            MessageType.OutboundTextAlert -> {
                buildOutboundMessage(textLength).copy(
                    type = ChatItem.ItemType.OUTBOUND_MESSAGE_ALERT,
                    subType = Message2.TextStyle.ALERT
                )
            }
            MessageType.OutboundAudio -> {
                buildOutboundMessage(textLength).copy(
                    mimeType = MimeType.NORVEREX_VOICE_LINK
                )
            }
        }
    }

    private fun buildInboundMessage(messageLength: IntRange): ChatItem.NormalMessage {
        return inboundSender.let {
            // A fresh Random seeded with the fixed sender id is created on each call, so the
            // adminStatus pick below comes out the same for every inbound message.
            val random = Random(it.id)

            // The content word count is bounded by messageLength, further clamped inside
            // randomText. Reactions, tips and flags are all empty or false, and the status is
            // always FINISHED.
            ChatItem.NormalMessage(
                timestamp = randomTimestamp(),
                type = ChatItem.ItemType.INBOUND_MESSAGE,
                subType = Message2.TextStyle.NORMAL,
                mimeType = MimeType.PLAIN_TEXT,
                anonymous = false,
                originatorId = it.id,
                originatorGroupRole = null,
                avatarUrl = subscriberAvatar(it),
                charm = null,
                reputation = it.reputation.toInt(),
                privileges = it.privileges,
                name = it.name,
                onlineStatus = PresenceStatus2.fromCode(it.onlineState) ?: PresenceStatus2.OFFLINE,
                adminStatus = listOf(
                    UserStatuses.OWNER,
                    UserStatuses.ADMIN,
                    UserStatuses.MOD,
                ).random(random),
                content = randomText(messageLength.first, messageLength.last),
                firstLink = null,
                duration = null,
                messageFormatting = null,
                messageEmbed = null,
                tipped = false,
                tipTotal = 0,
                reactions = emptyList(),
                edited = false,
                pinned = false,
                filtered = null,
                hidden = null,
                deleted = null,
                status = MessageStatus.FINISHED,
                flightId = null,
                uuid = "",
            )
        }
    }

    private fun buildOutboundMessage(messageLength: IntRange): ChatItem.NormalMessage {
        // Keeps the inbound build's timestamp, content, subType and mimeType, and replaces only
        // the sender fields. The lambda parameter inbound holds outboundSender, and adminStatus is
        // always ADMIN.
        return buildInboundMessage(messageLength).let {
            outboundSender.let { inbound ->
                it.copy(
                    type = ChatItem.ItemType.OUTBOUND_MESSAGE,
                    originatorId = inbound.id,
                    name = inbound.name,
                    avatarUrl = subscriberAvatar(inbound),
                    reputation = inbound.reputation.toInt(),
                    privileges = inbound.privileges,
                    onlineStatus = PresenceStatus2.fromCode(inbound.onlineState) ?: PresenceStatus2.OFFLINE,
                    adminStatus = UserStatuses.ADMIN,
                )
            }
        }
    }

    fun randomSenderId(): Long {
        // The upper bound is exclusive, so ids fall in 10_000 through 999_999.
        return Random.nextLong(10_000, 1_000_000)
    }

    fun randomReputation(): Float {
        // Gives a value from 0.0 up to, but not including, 25.0.
        return Random.nextDouble(25.0).toFloat()
    }

    fun randomTimestamp(): Instant {
        // The offset is below 72 × 3600 = 259200 seconds, so timestamps fall within the last three
        // days, up to now.
        return Instant.now().minusSeconds(
            Random.nextLong(
                72.hours.inWholeSeconds
            )
        )
    }

    // takes a random number of words from the start of the sample text
    fun randomText(
        minWords: Int,
        maxWords: Int,
    ): String {
        val words = WordList.sampleText().split(' ')
        // The upper bound is clamped to words.size - 1 and then made inclusive. With 20 sample
        // words and the default 1..1000, nextInt(1, 20) gives 1 to 19 words, so the last word is
        // never included. If minWords ends up above the clamped maximum, nextInt throws
        // IllegalArgumentException.
        return words.take(Random.nextInt(minWords.coerceAtLeast(1), maxWords.coerceAtMost(words.size - 1) + 1))
            .joinToString(separator = " ")
    }
}
