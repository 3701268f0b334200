/*
 * For a given subscriber, observes all stored conversations through conversationDao and forwards
 * them into the collector after ConversationsFlow converts them, until that flow ends.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ConversationsFlatMap(private val repo: ConversationRepoImpl) {
    suspend operator fun invoke(collector: FlowCollector<List<Conversation>>, subscriber: Subscriber) {
        collector.emitAll(ConversationsFlow(repo.conversationDao.observeAll(), subscriber))
    }
}
