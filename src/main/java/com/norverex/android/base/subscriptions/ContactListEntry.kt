/*
 * Contact entry keyed by subscriber id. Updates return modified copies, and server responses map
 * to it through the short nickname.
 */
package com.norverex.android.base.subscriptions

data class ContactListEntry(
    val subscriberId: Long,
    val nickName: String,
    @Privileges val privileges: Int
) : ContactEntry<ContactListEntry> {

    override val entryId get() = subscriberId

    override fun withNicknameAndPrivileges(nickName: String, @Privileges privileges: Int): ContactListEntry {
        return copy(nickName = nickName, privileges = privileges)
    }

    companion object {
        /**
         * Drops the response's hash and online state, keeping only the id, the short nickname and
         * the privileges.
         */
        fun fromResponse(responseEntry: ContactListResponseEntry): ContactListEntry {
            return ContactListEntry(
                subscriberId = responseEntry.subscriberId,
                nickName = responseEntry.nickNameShort,
                privileges = responseEntry.privileges
            )
        }
    }
}
