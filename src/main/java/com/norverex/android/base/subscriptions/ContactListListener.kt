/*
 * Adapts the generic entry callbacks to contact-named ones. Implementers override only the three
 * contact methods, and the defaults forward each generic call unchanged.
 */
package com.norverex.android.base.subscriptions

interface ContactListListener : ContactEntryListener<ContactListEntry> {

    fun onSubscriberRemoved(subscriberId: Long)
    fun onContactUpdated(contactListEntry: ContactListEntry)
    fun onContactsLoaded(contacts: List<ContactListEntry>)

    override fun onEntryRemoved(entryId: Long) {
        onSubscriberRemoved(entryId)
    }

    override fun onEntryUpdated(userEntry: ContactListEntry) {
        onContactUpdated(userEntry)
    }

    override fun onEntriesLoaded(users: List<ContactListEntry>) {
        onContactsLoaded(users)
    }

}
