/*
 * Passes the id-hash pairs carried by server messages, message updates and conversation summaries
 * on to ContactableHashInteractor. The recipient goes to the group or person store by the item's
 * group flag. The originator always goes to the person store.
 */
package com.norverex.android.base.model.message2.interactor

import com.norverex.android.base.model.message.network.ConversationSdo
import com.norverex.android.base.model.message.network.MessageSdo
import com.norverex.android.base.model.message.network.MessageUpdateSdo

class MessageHashRecorder(
    private val contactableHashInteractor: ContactableHashInteractor
) {
    fun recordMessage(
        message: MessageSdo
    ) {
        contactableHashInteractor.updateHashForContactable(
            idHash = message.recipient,
            isGroup = message.isGroup
        )
        contactableHashInteractor.updateSubscriberHash(
            idHash = message.originator
        )
    }


    fun recordMessageUpdate(
        update: MessageUpdateSdo
    ) {
        contactableHashInteractor.updateHashForContactable(
            idHash = update.recipient,
            isGroup = update.isGroup
        )
        contactableHashInteractor.updateSubscriberHash(
            idHash = update.originator
        )
    }

    fun recordConversation(
        conversation: ConversationSdo
    ) {
        contactableHashInteractor.updateHashForContactable(
            idHash = conversation.recipient,
            isGroup = conversation.isGroup
        )
        // Only a conversation summary's originator can be null. In that case only the recipient is
        // recorded.
        conversation.originator?.let {
            contactableHashInteractor.updateSubscriberHash(
                idHash = it
            )
        }
    }
}
