/*
 * Keeps cached group audio info in step with pushed server events. Profile and count updates are
 * parsed, merged into the group's cached ResourceLiveData on the main thread, and then written to
 * every source on the load executor. Ids the cache evicts are gathered in pendingGroupIds through
 * onEvicted. On socket disconnect, logout or a server reset, their count goes to analytics and the
 * set is cleared, and logout and reset also force a refetch of every id the cache still holds.
 */
package com.norverex.android.base.profiles.storage

import android.os.Handler
import android.os.Looper
import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.profiles.GroupAudioCount
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.parseGroupAudioCount
import com.norverex.android.base.profiles.parseGroupAudioProfile
import com.norverex.common.Logger
import com.norverex.connection.ConnectionState
import com.norverex.connection.ConnectionStateListener
import com.norverex.connection.SocketConnection
import login.LoginListener

open class GroupAudioRepository(
    serverEventController: ServerEventController,
    webSocketConnector: SocketConnection,
    loginControllerV3: LoginController,
    val analytics: InfoSheetCallbacks,
    vararg repoSources: PresenceStore<GroupAudioInfo>) : SourcedRepository<GroupAudioInfo>(*repoSources) {

    companion object {
        private val TAG: String = GroupAudioRepository::class.java.simpleName
    }

    /**
     * Ids evicted from the active cache since the last disconnect, logout or reset; only its size
     * is ever read.
     */
    private val pendingGroupIds: MutableSet<Long> = mutableSetOf()

    private val socketStateListener = object : ConnectionStateListener {
        override fun onStateChanged(socketState: ConnectionState, attemptNumber: Int) {
            // Other states are ignored, and unlike logout and reset a disconnect triggers no
            // reload.
            if (socketState == ConnectionState.DISCONNECTED) {
                analytics.setSortOrder(pendingGroupIds.size)
                pendingGroupIds.clear()
            }
        }
    }

    private val loginListener = object : LoginListener {
        override fun onLoginSuccess(loginResult: LoginResult.Success) {
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
        }

        override fun onLogout() {
            analytics.setSortOrder(pendingGroupIds.size)
            pendingGroupIds.clear()
            reloadGroups()
        }
    }

    init {
        serverEventController.addListenerForCommand(ServerCommand.GROUP_AUDIO_UPDATE) { command, body ->
            Logger.debug(TAG, "group audio: onServerCommandReceived($command)")
            // A body that fails to parse yields null, so the command is dropped.
            body.parseGroupAudioProfile()?.let {
                publishUpdate(it.id, it, null)
            }
        }

        serverEventController.addListenerForCommand(ServerCommand.GROUP_AUDIO_COUNT_UPDATE) { command, body ->
            Logger.debug(TAG, "group audio: onServerCommandReceived($command)")
            body.parseGroupAudioCount()?.let {
                // A count-only update passes no profile, so the merge keeps the cached profile.
                publishUpdate(it.id, null, it)
            }
        }

        serverEventController.addResetListener {
            analytics.setSortOrder(pendingGroupIds.size)
            pendingGroupIds.clear()
            reloadGroups()
        }

        webSocketConnector.addStateListener(socketStateListener)
        loginControllerV3.addListener(loginListener)
    }

    private fun reloadGroups() {
        // getAllIds covers active ids plus inactive ones whose LiveData is still reachable;
        // forceUpdate true refetches each from the sources, and getItem moves an inactive id back
        // into the active cache.
        getAllIds().forEach { groupId -> getItem(groupId, true) }
    }

    private fun publishUpdate(groupId: Long, profile: GroupAudioProfile?, count: GroupAudioCount?) {
        // A disabled profile forces a zero count: a profile update with enabled false and id 7
        // yields GroupAudioCount(7, 0, 0) whatever count was passed.
        val newCount = if (profile?.enabled == false) {
            GroupAudioCount(profile.id, 0, 0)
        } else {
            count
        }

        Handler(Looper.getMainLooper()).post {
            // Groups with no cached LiveData, or whose weak reference has been cleared, get no
            // update.
            getLiveData(groupId)?.let { liveData ->
                synchronized(liveData) {
                    val currentValue = liveData.value?.resource

                    val updatedValue =
                        when {
                            // Fields this event leaves null fall back to the cached values, so a
                            // count update keeps the profile and a profile update keeps the count.
                            currentValue != null -> {
                                GroupAudioInfo(
                                    profile ?: currentValue.profile,
                                    newCount ?: currentValue.count)
                            }
                            else -> {
                                GroupAudioInfo(
                                    profile,
                                    newCount)
                            }
                        }

                    liveData.value = StatefulResource(ResourceState.SUCCESS, updatedValue)

                    // Sources are written off the main thread, after the LiveData already shows
                    // the new value.
                    getExecutor().execute {
                        dispatchToSources(groupId, updatedValue)
                    }
                }
            }
        }
    }

    override fun onEvicted(removed: List<Long>) {
        pendingGroupIds.addAll(removed)
    }
}
