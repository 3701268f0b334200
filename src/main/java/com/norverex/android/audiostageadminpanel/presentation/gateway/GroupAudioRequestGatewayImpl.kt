/*
 * Turns server push events, login state and group membership into Kotlin flows of audio requests.
 * observeRequests seeds a per-collector list from AudioRequestRepo, then updates that list from
 * add, delete and clear command events that match its group id. It refetches the list when an id
 * event arrives or the group is added again, and empties it on login failure, group removal or
 * lost membership. clearEvents exposes only the clear command, and clearRequests asks the repo to
 * clear a group. Each listener registered inside a callbackFlow is removed in that flow's
 * awaitClose, so listeners exist only while a collector is active.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.ServerCommand.GROUP_AUDIO_REQUEST_ADD
import com.norverex.android.base.connection.ServerCommand.GROUP_AUDIO_REQUEST_CLEAR
import com.norverex.android.base.connection.ServerCommand.GROUP_AUDIO_REQUEST_DELETE
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.AudioRequester
import com.norverex.android.base.raisehands.AudioRequestRepo
import com.norverex.android.base.subscriptions.GroupListEntry
import com.norverex.android.base.subscriptions.GroupListListener
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.common.Logger
import login.LoginListener
import java.time.Instant
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/**
 * Apart from the Gson instance, the class keeps no state of its own; each collection of
 * observeRequests builds its own list and listeners.
 */
internal class GroupAudioRequestGatewayImpl(
    private val serverEventController: ServerEventController,
    private val loginControllerV3: LoginController,
    private val raiseHandsCommands: AudioRequestRepo,
    private val groupListRepo: GroupListRepo
) : AudioRequestSource {

    /**
     * The Instant adapter lets expiresAt-style Instant fields in event JSON deserialize through
     * GsonInstantSerializer.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
        .create()

    /**
     * Emits every clear event as parsed, for any group; callers filter by groupId themselves.
     */
    override fun clearEvents(): Flow<AudioRequestClearEvent> = callbackFlow {
        val listener = ServerEventController.CommandListener { command, json ->
            when (command) {
                GROUP_AUDIO_REQUEST_CLEAR -> {
                    // The !! turns a null parse result into an exception thrown inside the
                    // listener.
                    val clearEvent = gson.fromJson(json.toString(), AudioRequestClearEvent::class.java)!!
                    trySend(clearEvent)
                }
                else -> throw AssertionError("Unrecognised Event. This listener was added for an event it cannot handle")
            }
        }

        serverEventController.addListenerForCommand(GROUP_AUDIO_REQUEST_CLEAR, listener)

        awaitClose {
            serverEventController.removeListenerForCommand(GROUP_AUDIO_REQUEST_CLEAR, listener)
        }
    }

    /**
     * Only GroupEventException is caught and logged, so the caller gets no signal that the clear
     * failed; other exceptions propagate.
     */
    override suspend fun clearRequests(groupId: Long) {
        try {
            raiseHandsCommands.clearAudioRequests(groupId)
        } catch (e: GroupEventException) {
            Logger.info(LOG_TAG, e.message)
        }
    }

    override fun observeRequests(groupId: Long): Flow<List<AudioRequest>> {
        return callbackFlow {
            // The list is seeded by a fetch before any listener is registered. Every callback
            // below replaces this shared var with a new list and emits it, so collectors receive
            // snapshots rather than a mutated list.
            var requests = getRequestList(groupId)
            trySend(requests)

            fun registerEventListeners(listener: ServerEventController.CommandListener) {
                serverEventController.addListenerForCommand(
                    GROUP_AUDIO_REQUEST_ADD,
                    listener
                )
                serverEventController.addListenerForCommand(
                    GROUP_AUDIO_REQUEST_DELETE,
                    listener
                )
                serverEventController.addListenerForCommand(
                    GROUP_AUDIO_REQUEST_CLEAR,
                    listener
                )
            }

            // A single listener serves all three commands and checks the event's groupId, because
            // the controller delivers events for every group.
            val listener = ServerEventController.CommandListener { command, json ->
                when (command) {
                    GROUP_AUDIO_REQUEST_ADD -> {
                        val addEvent = gson.fromJson(json.toString(), AudioRequestAddEvent::class.java)
                        if (addEvent.groupId == groupId) {
                            // += on a read-only List builds a new list and does not deduplicate.
                            // If A is added twice to [B], the result is [B, A, A].
                            requests += AudioRequest(addEvent.subscriberId, addEvent.expiresAt)
                            trySend(requests)
                        }
                    }

                    GROUP_AUDIO_REQUEST_DELETE -> {
                        val deleteEvent = gson.fromJson(json.toString(), AudioRequestDeleteEvent::class.java)
                        if (deleteEvent.groupId == groupId) {
                            // filter drops every entry for that subscriber. For example, deleting
                            // A from [B, A, A] leaves [B].
                            requests = requests.filter { it.requester != deleteEvent.subscriberId }
                            trySend(requests)
                        }
                    }

                    GROUP_AUDIO_REQUEST_CLEAR -> {
                        val clearEvent = gson.fromJson(json.toString(), AudioRequestClearEvent::class.java)
                        if (clearEvent.groupId == groupId) {
                            requests = emptyList()
                            trySend(requests)
                        }
                    }
                    else -> throw AssertionError("Unrecognised Event. This listener was added for an event it cannot handle")
                }
            }

            // An id event triggers a full refetch in a coroutine launched in the producer scope.
            // send suspends until the channel has room, unlike the trySend calls in plain
            // callbacks.
            val idListener = ServerEventController.IdListener {
                Logger.info(LOG_TAG, "addUserLoggedInListener")
                launch {
                    requests = getRequestList(groupId)
                    send(requests)
                }
            }
            serverEventController.addIdListener(idListener)

            val loginListener = object : LoginListener {
                // A login failure empties the list. Login success only logs and does not refetch
                // here.
                override fun onLoginFailure(loginResult: LoginResult.Failure) {
                    Logger.info(LOG_TAG, "onLoginFailure")
                    requests = emptyList()
                    trySend(requests)
                }

                override fun onLoginSuccess(loginResult: LoginResult.Success) {
                    Logger.info(LOG_TAG, "onLoginSuccess")
                }

                fun onLoginFailureDetails(loginResult: LoginResult.Failure) {
                    Logger.info(LOG_TAG, "onLoginFailure")
                }
            }
            loginControllerV3.addListener(loginListener)

            val groupListEventListener = object : GroupListListener {
                // Group updates leave the list untouched.
                override fun onGroupUpdated(group: GroupListEntry) {
                }

                override fun onGroupRemoved(removedGroupId: Long) {
                    if (groupId == removedGroupId) {
                        requests = emptyList()
                        trySend(requests)
                    }
                }

                // Membership is checked through groupListRepo.isLegitMember, not through the
                // loaded groups argument.
                override fun onGroupsLoaded(groups: List<GroupListEntry>) {
                    if (!groupListRepo.isLegitMember(groupId)) {
                        requests = emptyList()
                        trySend(requests)
                    }
                }

                // Re-adding the watched group refetches its list the same way an id event does.
                override fun onGroupAdded(groupListEntry: GroupListEntry) {
                    if (groupId == groupListEntry.groupId) {
                        launch {
                            requests = getRequestList(groupId)
                            send(requests)
                        }
                    }
                }
            }

            groupListRepo.addListener(groupListEventListener)

            // Command listeners are registered last, after the group list, login and id listeners.
            registerEventListeners(listener)

            // Removes every listener added above, pairing each add with its remove, once the
            // collector cancels or the channel closes.
            awaitClose {
                trySend(emptyList())
                groupListRepo.removeListener(groupListEventListener)
                serverEventController.removeListenerForCommand(GROUP_AUDIO_REQUEST_CLEAR, listener)
                serverEventController.removeListenerForCommand(GROUP_AUDIO_REQUEST_DELETE, listener)
                serverEventController.removeListenerForCommand(GROUP_AUDIO_REQUEST_ADD, listener)
                loginControllerV3.removeListener(loginListener)
                serverEventController.removeIdListener(idListener)
            }
        }
    }

    /**
     * Maps repo requesters to AudioRequest, keeping only subscriberId and expiresAt.
     */
    private suspend fun getRequestList(groupId: Long): List<AudioRequest> {
        val audioRequesters: List<AudioRequester>? = try {
            raiseHandsCommands.fetchAudioRequests(groupId)
        } catch (e: GroupEventException) {
            Logger.info(LOG_TAG, "Failed to get the group audio request list " + e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
        // A null result from the repo also yields an empty list.
        return audioRequesters?.map { AudioRequest(it.subscriberId, it.expiresAt) } ?: emptyList()
    }
}
