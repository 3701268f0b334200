/*
 * Extends the chat display item repository with one extra hook, called with the id of a removed
 * contact.
 */
package com.norverex.android.gui.contacts.repo

import com.norverex.android.gui.chatsdisplay.repo.ChatDisplayItemRepo

interface ContactsCallback : ChatDisplayItemRepo {
    fun onContactRemoved(contactId: Long)
}
