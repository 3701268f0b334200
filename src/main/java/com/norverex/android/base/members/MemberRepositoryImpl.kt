/*
 * Keeps an in-memory, id-ordered list of a group's members and exposes it as a Paging flow. The
 * remote mediator fetches pages and appends them to memberList through onNewMembers, which then
 * invalidates the current paging source. The pager's factory then builds a fresh
 * MemberPagingSource over a copy of the updated list. memberList and currentPagingSource are
 * shared by the callback and the factory.
 */
package com.norverex.android.base.members

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.connection.SocketConnection
import kotlinx.coroutines.flow.Flow

internal class MemberRepositoryImpl(
    private val groupId: Long,
    private val webSocketConnector: SocketConnection,
    private val subscriberRepo: PresenceProfileStorage,
) : MemberRepository {

    private val memberList = mutableListOf<MemberEntry>()
    /**
     * Set each time the pager factory builds a source, so that new members can invalidate the one
     * in use.
     */
    private var currentPagingSource: MemberPagingSource? = null

    override fun clear() {
        memberList.clear()
    }

    /**
     * Hands each paging source its own copy of the list, so later appends do not change a source
     * that is already built.
     */
    private fun snapshotMembers() = memberList.toList()

    @OptIn(ExperimentalPagingApi::class)
    override fun createFlow(pagingConfig: PagingConfig): Flow<PagingData<MemberEntry>> {
        // Rejects a batch whose first id is not greater than the last stored id. For example, with
        // the last stored id at 40, a batch starting at 41 is accepted and one starting at 40
        // throws.
        val onNewMembers: (members: List<MemberEntry>) -> Unit = { members ->
            memberList.lastOrNull()?.also { lastStoredItem ->
                if (lastStoredItem.id >= members.first().id) {
                    throw IllegalStateException("trying to insert items we already have or out of order. Last current id: ${lastStoredItem.id}. Trying to insert [${members.first().id} - ${members.last().id}]")
                }
            }
            memberList.addAll(members)
            currentPagingSource?.invalidate()
        }
        val remoteMediator = MemberPagingSource2(
            groupId = groupId,
            onNewMembers = onNewMembers,
            subscriberRepo = subscriberRepo,
            webSocketConnector = webSocketConnector
        )
        return Pager(
            config = pagingConfig,
            initialKey = null,
            pagingSourceFactory = {
                MemberPagingSource(
                    pageSize = pagingConfig.pageSize,
                    items = snapshotMembers()
                ).also { currentPagingSource = it }
            },
            remoteMediator = remoteMediator
        ).flow
    }
}
