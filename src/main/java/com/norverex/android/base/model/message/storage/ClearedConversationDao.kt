/*
 * Stores the chats each user has cleared. Writes are suspend functions taking entities, and reads
 * give the user's ContactableIdentifier values either as a Flow or as one list.
 */
package com.norverex.android.base.model.message.storage

import com.norverex.android.base.model.ContactableIdentifier
import kotlinx.coroutines.flow.Flow

interface ClearedConversationDao {
    suspend fun insert(clearedConversationEntity: ClearedConversationEntity)
    suspend fun insertAll(clearedConversationEntities: List<ClearedConversationEntity>)
    suspend fun deleteForUser(userId: Long)
    fun observeForUser(userId: Long): Flow<List<ContactableIdentifier>>
    /**
     * Unlike observeForUser, this is neither suspend nor a Flow, so it returns one list on the
     * calling thread.
     */
    fun getForUser(userId: Long): List<ContactableIdentifier>
    /** Forgets the given cleared chats of the user. */
    fun replaceForUser(userId: Long, identifiers: List<ContactableIdentifier>)
}
