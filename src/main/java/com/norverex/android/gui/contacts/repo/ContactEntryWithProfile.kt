/*
 * Bundles a contact list entry with its optional subscriber profile and whether that contact is
 * blocked.
 */
package com.norverex.android.gui.contacts.repo

import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.subscriptions.ContactListEntry

data class ContactEntryWithProfile(
    val entry: ContactListEntry,
    val profile: Subscriber?,
    val isBlocked: Boolean
)
