/*
 * Routes the generic contact-entry callbacks to blocked-list-named methods, so implementers write
 * only the three user callbacks declared below.
 */
package com.norverex.android.base.subscriptions

interface BlockedListListener : ContactEntryListener<BlockedListEntry> {
    override fun onEntryRemoved(entryId: Long) = onUserRemoved(entryId)
    override fun onEntryUpdated(entry: BlockedListEntry) = onUserUpdated(entry)
    override fun onEntriesLoaded(entries: List<BlockedListEntry>) = onUsersReplaced(entries)

    fun onUserRemoved(userId: Long)
    fun onUserUpdated(userEntry: BlockedListEntry)
    fun onUsersReplaced(users: List<BlockedListEntry>)
}
