/*
 * Extension functions that feed a SpamFilterController's per-contact spam cache. Conversation
 * lists and single messages each pass a contact id, a microsecond timestamp and a spam flag to
 * recordSpamFlag, and clearCache empties spamFlags.
 */
package com.norverex.android.base.spamfilter

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Conversation
import com.norverex.android.base.model.message2.Message2
import com.norverex.core.util.toEpochMicros

fun SpamFilterController.clearCache() = spamFlags.clear()

/**
 * Update controller cache based on the spam attribute of each conversation's last message
 */
fun SpamFilterController.updateConversationsSpam(selfId: Long, conversations: List<Conversation>) {
  // Group chats, non-positive ids and the user's own id are skipped, and missing metadata counts
  // as not spam.
  conversations.filter { !it.identifier.isGroup && it.preview.originator.id > 0 && it.preview.originator.id != selfId }.forEach {
    recordSpamFlag(
        it.preview.originator.id,
        it.preview.serverTimestamp.toEpochMicros(),
        it.preview.metadata?.isSpam ?: false
    )
  }
}

/**
 * Update controller cache based on the message's spam attribute
 */
fun SpamFilterController.updateMessageSpam(message: Message2) {
  // The self id comes from the profile state's current value, where updateConversationsSpam takes
  // it as a parameter.
  val selfId = profileState.observeUpdates().value.id
  val contact: ContactableIdentifier = message.otherParty(selfId)
  if (!contact.isGroup && contact.id > 0 && contact.id != selfId) {
    recordSpamFlag(
        contact.id,
        message.timestamp.toEpochMicros(),
        message.metadata?.isSpam ?: false
    )
  }
}
