/*
 * Declares the member list repository contract: a paged flow of member entries plus a way to clear
 * them. It also provides a factory that builds one implementation per group id from a shared
 * socket connection and profile storage.
 */
package com.norverex.android.base.members

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.connection.SocketConnection
import kotlinx.coroutines.flow.Flow

interface MemberRepository {

    fun createFlow(pagingConfig: PagingConfig): Flow<PagingData<MemberEntry>>

    fun clear()

    class MemberRepositoryFactory(
        private val webSocketConnector: SocketConnection,
        private val subscriberRepo: PresenceProfileStorage
    ) {
        fun create(groupId: Long): MemberRepository {
            return MemberRepositoryImpl(groupId, webSocketConnector, subscriberRepo)
        }
    }
}
