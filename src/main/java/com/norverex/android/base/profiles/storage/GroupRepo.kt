/*
 * GroupRepo resolves groups by name and feeds them into the inherited profile storage. A name
 * lookup first checks an id-to-name BiMap. On a miss it sends a lowercased name request over the
 * socket, waiting for a connection, and on success subscribes the caller to the returned id. The
 * repo subscribes itself next to every consumer, so each profile update refreshes the name map.
 * GROUP_UPDATE events from the server, registered at construction, schedule a refresh with the id
 * and hash they carry.
 */
package com.norverex.android.base.profiles.storage

import android.os.Looper
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupResponseHandler
import com.norverex.android.base.connection.request.GroupProfileRequest
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileIdentifier
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class GroupRepo(
        looper: Looper?,
        private val webSocket: SocketClient,
        private val serverEventController: ServerEventController,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        retrievers: List<ProfileSource<Group>>) :
        BaseProfileStorage<Group>(looper, retrievers), ProfileCallback<Group> {
    //we are both using the store and a "user", but we don't care about notifications, so override with a no-op

    companion object {
        private val TAG = GroupRepo::class.java.simpleName
    }

    /**
     * Handlers for requests that were sent but not yet answered. Each handler removes itself when
     * its response arrives. The list is made synchronized in init because the sending coroutine
     * and the response callback both touch it.
     */
    private val pendingResponses: MutableList<ResponseCallback<Group, GroupProfileRequest>>
    /**
     * Name lookups launch here, on the given dispatcher, which defaults to IO.
     */
    private val scope = CoroutineScope(dispatcher)
    /**
     * Kept in a field so that one stable instance is registered with the controller.
     */
    private val groupUpdateHandler = ServerEventController.CommandListener { command: ServerCommand, body: JSONObject ->
        onGroupUpdate(command, body)
    }

    /**
     * The repo's own subscription exists only to maintain the name map, so unavailability needs no
     * action here.
     */
    override fun onProfileUnavailable(id: Long) {}

    override fun subscribe(id: Long, consumer: ProfileCallback<*>?) {
        // Subscribing this repo for every id keeps the name map filled for that id, even when the
        // consumer passed in is null.
        super.subscribe(id, this) //always have this subscribed, to map name > id
        super.subscribe(id, consumer)
    }

    override fun onProfileLoaded(profile: Group) {
    }

    override fun onProfileUpdated(profile: Group) {
        // forcePut is used because a BiMap rejects a name already bound to another id. If group 7
        // is renamed to "ops" while id 3 holds "ops", the entry for 3 is dropped.
        nameToIdMap.forcePut(profile.id, profile.name)
    }

    /**
     * Keyed by id with names as values. inverse() gives the name-to-id direction used by
     * retrieveProfileWithName.
     */
    private val nameToIdMap: BiMap<Long, String> = HashBiMap.create()

    init {
        serverEventController.addListenerForCommand(
                ServerCommand.GROUP_UPDATE, groupUpdateHandler
        )
        pendingResponses = Collections.synchronizedList(LinkedList())
    }

    fun retrieveProfileWithName(name: String, callback: ProfileCallback<Group>, force: Boolean) {
        scope.launch {
            // This is an exact-case match on the stored name, while the server request below uses
            // the lowercased name.
            val id = nameToIdMap.inverse().get(name)
            if (id != null) {
                subscribe(id, callback)
            } else {
                // With a retry count of 2, a socket that never connects is checked three times
                // with two 500 ms pauses, then the consumer gets onProfileUnavailable.
                retrieveProfileOnConnectionCheck(
                        callback, force,
                        GroupProfileRequest(name.lowercase(Locale.getDefault())),
                        2
                )
            }
        }
    }

    private fun createProfileResponseHandler(
            consumer: ProfileCallback<Group>,
            force: Boolean
    ): ResponseCallback<Group, GroupProfileRequest> {
        return object : ResponseCallback<Group, GroupProfileRequest> {
            override fun onResponse(response: ServerResponse<Group>, responded: GroupProfileRequest) {
                // The handler removes itself on any response, success or not, so the list keeps
                // only unanswered requests.
                pendingResponses.remove(this)

                if (response.isSuccess && response.data != null) {
                    val group = response.data as Group
                    // Only forced lookups schedule a refresh using the hash in the response;
                    // otherwise the group is only subscribed.
                    if (force) {
                        scheduleRefresh(group.id, group.hash)
                    }
                    subscribe(group.id, consumer)
                } else {
                    // No id is known on failure, so -1 is reported.
                    consumer.onProfileUnavailable(-1L)
                }
            }
        }
    }

    private fun onGroupUpdate(command: ServerCommand, body: JSONObject) {
        val profileIdentifier = ProfileIdentifier.fromJson(body.toString())
        // A refresh is scheduled only when the body parses to an identifier and the command is
        // GROUP_UPDATE.
        if (profileIdentifier != null && command == ServerCommand.GROUP_UPDATE) {
            scheduleRefresh(profileIdentifier.id, profileIdentifier.hash)
        }
    }

    private suspend fun retrieveProfileOnConnectionCheck(
            consumer: ProfileCallback<Group>,
            force: Boolean,
            request: GroupProfileRequest,
            connectionRetryCount: Int
    ) {
        when {
            // When connected, the request goes out at once and its handler is recorded as pending
            // right after sending.
            webSocket.isConnected -> {
                val responseHandler = createProfileResponseHandler(consumer, force)
                webSocket.send(
                        request, GroupResponseHandler(request, responseHandler)
                )
                pendingResponses.add(responseHandler)

            }
            connectionRetryCount > 0 -> {
                // delay suspends the coroutine without blocking a thread. The retry then recurses
                // with the count lowered by one.
                delay(500)
                retrieveProfileOnConnectionCheck(
                        consumer,
                        force,
                        request,
                        connectionRetryCount - 1
                )
                Logger.fatal(
                        TAG,
                        "retrieveProfileOnConnectionCheck(): socket conn failed, "
                                + "retrying in 500ms. retryCount: " + (connectionRetryCount - 1)
                )
            }
            else -> {
                // Reached when the count hits 0, so the caller always hears back, even when the
                // socket never connects.
                consumer.onProfileUnavailable(-1L)
                Logger.fatal(
                        TAG,
                        "retrieveProfileOnConnectionCheck(): socket conn failed, "
                                + "after retrying: " + connectionRetryCount + " times"
                )
            }

        }
    }

}
