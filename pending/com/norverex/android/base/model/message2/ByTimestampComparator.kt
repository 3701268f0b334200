/*
 * Compares conversations by last-message timestamp with the arguments swapped, so a larger
 * timestamp sorts earlier.
 */
package com.norverex.android.base.model.message2

// Orders conversations newest first.
internal class ByTimestampComparator : Comparator<Conversation> {
    override fun compare(first: Conversation, second: Conversation): Int {
        return compareValues(second.lastMessage.timestamp, first.lastMessage.timestamp)
    }
}
