/*
 * Models chat messages as a sealed hierarchy of inbound text messages, outbound byte messages and
 * system gap markers that carry a count and a time range. Every variant exposes its payload as
 * bytes plus a MIME type, and the base class lazily derives a text style and a conversation
 * fingerprint from those fields and the two parties. Gaps serialize their size and range into
 * comma-separated UTF-8 bytes, can be parsed back, and can be merged when they share a
 * fingerprint. Companion extensions build an edited copy of an inbound or outbound message from an
 * edit history item.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEditEvent
import com.norverex.android.base.model.message.MessageEditHistoryItem
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.MessageMetadata
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant
import java.time.Instant

/**
 * The category is fixed by each subclass: MESSAGE for Inbound and Outbound, SYSTEM for Gap.
 */
sealed class Message2(val category: MessageCategory) {
    abstract val originator: ContactableIdentifier
    abstract val recipient: ContactableIdentifier

    abstract val mimeType: MimeType
    abstract val data: ByteArray

    abstract val metadata: MessageMetadata?
    abstract val embeds: MessageEmbeds?
    abstract val editEvent: MessageEditEvent?

    abstract val flightId: String?

    abstract val uuid: String?

    abstract val timestamp: Instant

    abstract val status: MessageStatus

    /**
     * Lazy because mimeType and data are overridden in subclasses and are not yet set while this
     * base constructor runs; Gap, for example, assigns data in its own body. Only plain text is
     * decoded as UTF-8 and checked for a prefix, and every other MIME type gets NORMAL.
     */
    val style by lazy {
        when (mimeType) {
            MimeType.PLAIN_TEXT -> {
                TextStyle.parse(
                    data.toString(
                        Charsets.UTF_8
                    )
                )
            }
            else -> TextStyle.NORMAL
        }
    }

    val fingerprint: ChatKeys
        get() = fingerprintLazy


    /**
     * Computed once on first access from the originator id, the recipient id and whether the
     * recipient is a group, so it must not be read during construction.
     */
    private val fingerprintLazy by lazy {
        val chatKeys = ChatKeys.fingerprintFor(
            subscriberId = originator.id,
            targetId = recipient.id,
            isGroup = recipient.isGroup
        )
        chatKeys
    }

    /**
     * For a group the group itself is always the other party, whoever sent the message; otherwise
     * it is whichever side is not myId. Example: myId 5, originator 5, non-group recipient 9 gives
     * 9; originator 9, recipient 5 gives 9.
     */
    fun otherParty(myId: Long): ContactableIdentifier {
        return when {
            recipient.isGroup -> {
                recipient
            }

            originator.id == myId -> {
                recipient
            }

            else -> {
                originator
            }
        }
    }

    /**
     * Holds the payload as a String, so the generated equals and hashCode compare text rather than
     * array references.
     */
    data class Inbound(
        val serverTimestamp: Instant,
        override val recipient: ContactableIdentifier,
        override val originator: ContactableIdentifier,
        override val mimeType: MimeType,
        val text: String,
        override val metadata: MessageMetadata?,
        override val embeds: MessageEmbeds?,
        val edited: MessageEditEvent?,
        override val flightId: String?,
        // TODO replace with a sealed class that encapsulates Msg id and edits
        override val uuid: String?,
        override val status: MessageStatus = MessageStatus.FINISHED,
    ) : Message2(MessageCategory.MESSAGE) {
        /**
         * Encoded once at construction; copies made with a new text re-encode it.
         */
        private val bytes = text.toByteArray(Charsets.UTF_8)
        override val data: ByteArray
            get() = bytes
        override val editEvent: MessageEditEvent?
            get() = edited

        override val timestamp: Instant
            get() = serverTimestamp
    }

    /**
     * Holds raw bytes and decodes text lazily on first access.
     */
    data class Outbound(
        val serverTimestamp: Instant,
        override val recipient: ContactableIdentifier,
        override val originator: ContactableIdentifier,
        override val mimeType: MimeType,
        override val data: ByteArray,
        override val metadata: MessageMetadata?,
        override val embeds: MessageEmbeds?,
        val edited: MessageEditEvent?,
        override val flightId: String?,
        // TODO replace with a sealed class that encapsulates Msg id and edits
        override val uuid: String?,
        override val status: MessageStatus,
    ) : Message2(MessageCategory.MESSAGE) {
        val text by lazy {
            data.toString(Charsets.UTF_8)
        }
        override val editEvent: MessageEditEvent?
            get() = edited

        override val timestamp: Instant
            get() = serverTimestamp

        /**
         * Replaces the generated equals, which would compare the ByteArray by reference, with a
         * content comparison; serverTimestamp and status are not compared, so two messages
         * differing only in those are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other?.javaClass != javaClass) {
                return false
            }
            other as Outbound
            return recipient == other.recipient &&
                    originator == other.originator &&
                    mimeType == other.mimeType &&
                    data.contentEquals(other.data) &&
                    metadata == other.metadata &&
                    embeds == other.embeds &&
                    editEvent == other.editEvent &&
                    flightId == other.flightId &&
                    uuid == other.uuid
        }

        /**
         * Combines exactly the fields used by equals, with data hashed by content and null fields
         * counted as 0, so equal messages hash alike.
         */
        override fun hashCode(): Int {
            var result = recipient.hashCode()
            result = 31 * result + originator.hashCode()
            result = 31 * result + mimeType.hashCode()
            result = 31 * result + data.contentHashCode()
            result = 31 * result + (metadata?.hashCode() ?: 0)
            result = 31 * result + (embeds?.hashCode() ?: 0)
            result = 31 * result + (editEvent?.hashCode() ?: 0)
            result = 31 * result + (flightId?.hashCode() ?: 0)
            result = 31 * result + (uuid?.hashCode() ?: 0)
            return result
        }
    }

    data class Gap(
        val lastMessageTimestamp: Instant,
        override val recipient: ContactableIdentifier,
        override val originator: ContactableIdentifier,
        val gapData: Data,
        override val status: MessageStatus = MessageStatus.FINISHED,
    ) : Message2(MessageCategory.SYSTEM) {

        data class Data(
            val gapSize: Size,
            val timestampStartExclusive: Instant,
            val timestampEndInclusive: Instant
        ) {
            /**
             * True only for a positive size and an end at least one microsecond after the start.
             * Example: start 1000 µs, end 1000 µs gives false even with size 3.
             */
            val hasGap by lazy {
                gapSize.value > 0 &&
                        timestampEndInclusive.toEpochMicros() - timestampStartExclusive.toEpochMicros() >= 1L
            }
        }

        @JvmInline
        value class Size(val value: Int) {
            /**
             * maxSize acts as a sticky ceiling: Size(3) plusOrMax 2 gives Size(5), but maxSize
             * plusOrMax 2 stays maxSize.
             */
            infix fun plusOrMax(other: Int): Size =
                if (this == maxSize) maxSize else Size(value + other)

            infix fun minusOrMax(other: Int): Size =
                if (this == maxSize) maxSize else Size(value - other)

            /**
             * Checks the other operand for maxSize here, while plusOrMax checks this one, so
             * either side being maxSize yields maxSize.
             */
            infix fun plusSizeOrMax(other: Size): Size =
                if (other == maxSize) maxSize else plusOrMax(other.value)
        }

        override val timestamp: Instant
            get() = lastMessageTimestamp
        override val mimeType: MimeType = MimeType.NORVEREX_GAP
        /**
         * Serialized eagerly from gapData when the Gap is built, so it reflects gapData at
         * construction.
         */
        override val data: ByteArray = gapData.toBytes()
        override val metadata: MessageMetadata? = null
        override val embeds: MessageEmbeds? = null
        override val editEvent: MessageEditEvent? = null
        override val flightId: String? = null
        override val uuid: String? = null

        /**
         * Returns a new Gap with FAILED status and leaves this one unchanged.
         */
        val markFailed: Gap
            get() = this.copy(status = MessageStatus.FAILED)

        fun merge(otherGap: Gap): Gap {
            // Fails with IllegalArgumentException when the two gaps have different fingerprints.
            require(fingerprint == otherGap.fingerprint) {
                "Gap belongs to different Conversations: ${otherGap.fingerprint}"
            }
            // If either is max, the result will be max, otherwise sum
            val mergedSize: Size =
                gapData.gapSize plusSizeOrMax otherGap.gapData.gapSize

            // Take the earlier gap start, the later gap end.
            val startExclusive = minOf(gapData.timestampStartExclusive, otherGap.gapData.timestampStartExclusive)
            // The result spans both ranges, so no part of either gap is lost.
            val endInclusive = maxOf(gapData.timestampEndInclusive, otherGap.gapData.timestampEndInclusive)

            // The merged gap takes its timestamp from the merged end, keeps this gap's parties,
            // and uses the default FINISHED status even if either input was FAILED. Example: sizes
            // 3 and 4 with ranges (10, 20] and (15, 30] give size 7 over (10, 30].
            val mergedGap = Gap(
                endInclusive,
                this.recipient,
                this.originator,
                Data(
                    mergedSize,
                    startExclusive,
                    endInclusive
                )
            )
            return mergedGap
        }

        companion object {
            /**
             * Int.MAX_VALUE is the sentinel the Size operations treat as saturated.
             */
            val maxSize = Size(Int.MAX_VALUE)

            // Serialized form: "gapSize,startMicros,endMicros"
            private fun Data.toBytes(): ByteArray {
                // Size is written as a decimal integer and both times as epoch microseconds;
                // example: Size(2), 1000 µs, 5000 µs gives the bytes of "2,1000,5000".
                return listOf(
                    gapSize.value,
                    timestampStartExclusive.toEpochMicros(),
                    timestampEndInclusive.toEpochMicros()
                ).joinToString(",").toByteArray(Charsets.UTF_8)
            }

            /**
             * Inverse of toBytes, taking already decoded text; fields past the third are ignored.
             * Example: "2,x,5" fails toLong and "2,1000" has no third element, and both surface as
             * IllegalArgumentException with the cause attached.
             */
            fun parse(data: String): Data {
                val list = data.split(",")
                return try {
                    Data(
                        Size(list[0].toInt()),
                        list[1].toLong().toInstant(),
                        list[2].toLong().toInstant(),
                    )
                } catch (e: NumberFormatException) {
                    throw IllegalArgumentException("cannot parse data: $data", e)
                } catch (e: IndexOutOfBoundsException) {
                    throw IllegalArgumentException("incorrect format: $data", e)
                }
            }
        }
    }

    /**
     * Each prefix includes a trailing space, so "/me" alone does not match ME.
     */
    enum class TextStyle(val prefix: String) {
        ALERT("/alert "),
        ME("/me "),
        NORMAL("");

        /**
         * Case-insensitive, so "/ME waves" matches ME; NORMAL's empty prefix matches any input.
         */
        fun matches(input: CharSequence) =
            input.startsWith(prefix, true)

        // TODO move this to TextUtils
        fun removePrefix(input: CharSequence): CharSequence {
            // NORMAL's blank prefix short-circuits; otherwise the prefix length is cut off, so
            // "/Alert fire" becomes "fire".
            return if (prefix.isBlank() || !matches(input)) {
                input
            } else {
                input.subSequence(prefix.length, input.length).toString()
            }
        }

        companion object {
            fun parse(input: CharSequence): TextStyle {
                // Declaration order matters: ALERT and ME are tried before NORMAL, which matches
                // everything and so catches the rest.
                return TextStyle.values().firstOrNull { it.matches(input) } ?: NORMAL
            }
        }
    }

    companion object {
        /**
         * Replaces text, metadata and embeds with the history item's values and records the item's
         * subscriber and timestamp as the edit; a null data becomes empty text, and null metadata
         * or embeds clear the existing ones. Timestamps, parties, uuid and status are kept.
         */
        fun Inbound.applyInbound(
            historyItem: MessageEditHistoryItem
        ): Inbound {
            return copy(
                text = historyItem.data?.let {
                    String(
                        it,
                        Charsets.UTF_8
                    )
                } ?: "",
                metadata = historyItem.metadata,
                embeds = historyItem.embeds,
                edited = MessageEditEvent(
                    subscriberId = historyItem.subscriberId,
                    timestamp = historyItem.timestamp
                )
            )
        }

        /**
         * Same replacement as applyInbound but on raw bytes, with null data becoming an empty
         * array.
         */
        fun Outbound.applyOutbound(
            historyItem: MessageEditHistoryItem
        ): Outbound {
            return copy(
                data = historyItem.data ?: ByteArray(0),
                metadata = historyItem.metadata,
                embeds = historyItem.embeds,
                edited = MessageEditEvent(
                    subscriberId = historyItem.subscriberId,
                    timestamp = historyItem.timestamp
                )
            )
        }
    }
}
