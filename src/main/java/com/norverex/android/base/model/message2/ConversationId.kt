package com.norverex.android.base.model.message2

/**
 * Represents a unique identifier for a conversation. For groups, this will be the recipient's ID.
 * For 1:1 conversations, this will contain the IDs of both parties.
 */
@JvmInline
value class ConversationId private constructor(private val value: String) {

    /**
     * For groups only the recipient counts, so messages from any member share one ID.
     */
    companion object {
        fun of(
            originator: Long,
            recipient: Long,
            isGroup: Boolean
        ) =
            if (isGroup) {
                forGroup(recipient)
            } else {
                forPair(originator, recipient)
            }

        private fun forGroup(groupId: Long): ConversationId =
            ConversationId(groupId.toString())

        /**
         * Sorting makes the ID the same whoever sent the message: (7, 3) and (3, 7) both give
         * "3:7".
         */
        private fun forPair(subscriberId1: Long, subscriberId2: Long): ConversationId =
            ConversationId(
                listOf(subscriberId1, subscriberId2)
                    .sorted()
                    .joinToString(separator = ":") { it.toString() }
            )
    }
}
