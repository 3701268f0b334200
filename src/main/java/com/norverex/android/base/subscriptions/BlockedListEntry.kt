/*
 * Holds one blocked subscriber. Profile updates produce changed copies through
 * withNicknameAndPrivileges, and entryId exposes subscriberId as the table key.
 */
package com.norverex.android.base.subscriptions

data class BlockedListEntry(
    val subscriberId: Long,
    val nickName: String,
    val privileges: Int
) : ContactEntry<BlockedListEntry> {
    override val entryId get() = subscriberId
    override fun withNicknameAndPrivileges(nickName: String, privileges: Int): BlockedListEntry {
        return copy(nickName = nickName, privileges = privileges)
    }

    companion object {
        /**
         * Create a blocked list entry object from a repository response model.
         */
        fun fromResponseEntry(responseEntry: BlockedListResponseEntry): BlockedListEntry {
            // The response hash is not kept, and nickNameShort becomes nickName.
            return BlockedListEntry(
                subscriberId = responseEntry.subscriberId,
                nickName = responseEntry.nickNameShort,
                privileges = responseEntry.privileges
            )
        }
    }
}
