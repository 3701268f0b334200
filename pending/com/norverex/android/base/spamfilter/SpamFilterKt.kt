package com.norverex.android.base.spamfilter

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Conversation
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.profiles.Subscriber
import com.norverex.core.util.toEpochMicros

fun SpamFilterController.clearCache() = spamFlags.clear()

/**
 * Update controller cache based on the spam attribute of each conversation's last message
 */
fun SpamFilterController.updateConversationsSpam(selfId: Long, conversations: List<Conversation>) {
  // Only one-to-one conversations whose last message came from another user with a positive id are
  // recorded. A missing metadata block counts as not spam.
  conversations.filter { !it.contact.isGroup && it.lastMessage.originator.id > 0 && it.lastMessage.originator.id != selfId }.forEach {
    recordSpamFlag(
        contactId = it.lastMessage.originator.id,
        lastMessageTimestamp = it.lastMessage.timestamp.toEpochMicros(),
        isPalSpam = it.lastMessage.metadata?.isSpam() ?: false
    )
  }
}

/**
 * Update controller cache based on the message's spam attribute
 */
fun SpamFilterController.updateMessageSpam(message: Message2) {
  // The cast throws if the subscriber flow holds anything other than a Subscriber, including null.
  val selfId = (profileState.subscriberFlow().value as Subscriber).id
  val contact: ContactableIdentifier = message.otherParty(selfId)
  // Same filter as updateConversationsSpam: groups, non-positive ids and the user's own id are
  // skipped.
  if (!contact.isGroup && contact.id > 0 && contact.id != selfId) {
    recordSpamFlag(
        contactId = contact.id,
        lastMessageTimestamp = message.timestamp.toEpochMicros(),
        isPalSpam = message.metadata?.isSpam() ?: false
    )
  }
}
