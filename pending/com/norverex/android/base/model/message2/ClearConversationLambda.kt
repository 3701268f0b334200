/*
 * Holds one identifier as a suspend callback; invoking it with a listener reports that
 * identifier's conversation as cleared to the listener.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier

internal class ClearConversationLambda(
    private val identifier: ContactableIdentifier
) : suspend (ConversationRepository.ConversationListener) -> Unit {
    override suspend fun invoke(it: ConversationRepository.ConversationListener) {
        it.onConversationCleared(identifier)
    }
}
