/*
 * Holds one identifier and, when invoked with a listener, calls its onConversationCleared for that
 * identifier, just as ClearConversationLambda does.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier

internal class ClearConversationsLambda(
    private val identifier: ContactableIdentifier
) : suspend (ConversationRepository.ConversationListener) -> Unit {
    override suspend fun invoke(it: ConversationRepository.ConversationListener) {
        it.onConversationCleared(identifier)
    }
}
