/*
 * Starts peeking at a group chat when the identifier is a group the group list does not contain;
 * direct chats and listed groups do nothing.
 */
package com.norverex.android.base.model.message2

import androidx.paging.PagingData
import com.norverex.android.base.model.ContactableIdentifier
import kotlinx.coroutines.flow.FlowCollector

internal class MessagesCleanupCollector(private val identifier: ContactableIdentifier, private val repo: MessageRepoImpl) {
    suspend operator fun invoke(collector: FlowCollector<PagingData<Message2>>) {
        // Groups that are not in the group list are peeked at instead
        identifier.takeIf {
            it.isGroup && !repo.groupListRepo.contains(it.id)
        }?.let {
            // computeIfAbsent creates the PeekableGroupData only on the first call for a group id,
            // and later calls start the stored instance.
            repo.peekableGroups.computeIfAbsent(it.id, PeekableGroupFactory(repo)::invoke).start()
        }

    }
}
