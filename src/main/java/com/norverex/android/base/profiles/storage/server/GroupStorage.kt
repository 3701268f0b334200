/*
 * Fetches Group profiles by id through the batched storage, with at most 50 ids per request. Each
 * request asks for the BASE, EXTENDED and MESSAGE_CONFIG sections, and GroupsByIdAck parses the
 * reply.
 */
package com.norverex.android.base.profiles.storage.server

import callback.ResponseCallback
import com.norverex.android.base.connection.ack.GroupsByIdAck
import com.norverex.android.base.connection.request.GroupProfileRequest2
import com.norverex.android.base.profiles.Group
import com.norverex.connection.AckRegistry
import com.norverex.connection.SocketClient
import kotlinx.coroutines.CoroutineDispatcher

class GroupStorage : BatchedProfileStorage<Group, GroupProfileRequest2, GroupsByIdAck> {

    /**
     * Uses the base class's default dispatcher, Dispatchers.IO.
     */
    constructor(
        webSocketConnector: SocketClient,
        secondarySocket: AckRegistry
    ) : super(webSocketConnector, secondarySocket)

    constructor(
        webSocketConnector: SocketClient,
        secondarySocket: AckRegistry,
        coroutineDispatcher: CoroutineDispatcher
    ) : super(webSocketConnector, secondarySocket, coroutineDispatcher)

    override val tag = TAG

    /**
     * With 51 or more ids buffered, only 50 are sent per run and the rest wait for the next
     * scheduled run.
     */
    override val batchSize = 50

    override fun buildRequest(ids: List<Long>): GroupProfileRequest2 {
        return GroupProfileRequest2(
            ids,
            listOf(
                GroupProfileRequest2.GroupProfileSection.BASE,
                GroupProfileRequest2.GroupProfileSection.EXTENDED,
                GroupProfileRequest2.GroupProfileSection.MESSAGE_CONFIG
            ),
            false
        )
    }

    /**
     * The ack reports the parsed id-to-Group map to the batch listener passed in.
     */
    override fun createAck(request: GroupProfileRequest2, requestListener: ResponseCallback<Map<Long, Group?>, GroupProfileRequest2>): GroupsByIdAck {
        return GroupsByIdAck(request, requestListener)
    }

    companion object {
        private val TAG = GroupStorage::class.java.simpleName
    }
}
