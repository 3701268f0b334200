/*
 * Keeps an in-memory map of presence per profile id and a queue of ids whose presence is wanted.
 * Loading an id that is not yet subscribed queues a demand and pings every notifier, and notifiers
 * drain the demands in batches of at most 50. recordPresence marks an id as subscribed.
 * Subscriptions and stored presences are dropped on logout, on login success and on socket
 * disconnect, but queued demands are kept.
 */
package com.norverex.android.base.profiles.storage.persistence

import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.NotFoundListener
import com.norverex.android.base.profiles.storage.Presence
import com.norverex.android.base.profiles.storage.ProfileSource
import com.norverex.connection.ConnectionState
import com.norverex.connection.ConnectionStateListener
import com.norverex.connection.SocketClient
import login.LoginListener
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Provides access to presence
 */
class PresenceManager(
    loginController: LoginController,
    webSocket: SocketClient
) : PresenceStore {
    private val notifiers = CopyOnWriteArrayList<PresenceNotifier>()

    /**
     * Ids waiting to be drained; because this is a set, asking for the same id twice queues it
     * only once.
     */
    private val presenceDemands =
        Collections.newSetFromMap(ConcurrentHashMap<Long, Boolean>(8, 0.9f, 1))
    private val subscribedIds =
        Collections.newSetFromMap(ConcurrentHashMap<Long, Boolean>(8, 0.9f, 1))
    private val presences = ConcurrentHashMap<Long, Presence>(8, 0.9f, 1)

    private val socketListener = ConnectionStateListener { socketState, previousState ->
        onSocketStateChanged(socketState, previousState)
    }
    private val loginListener = object : LoginListener {
        override fun onLogout() {
            clearPresence()
        }

        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            clearPresence()
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
        }
    }

    init {
        loginController.addListener(loginListener)
        webSocket.addStateListener(socketListener)
    }

    private fun clearPresence() {
        subscribedIds.clear()
        presences.clear()
    }

    private fun notifyPresenceNotifiers() {
        notifiers.forEach(PresenceNotifier::onPresenceChanged)
    }

    private fun onSocketStateChanged(socketState: ConnectionState, previousState: Int) {
        if (socketState == ConnectionState.DISCONNECTED) {
            clearPresence()
        }
    }

    /**
     * Never returns a profile: the listener always hears not found, and a demand is queued first
     * for any id without a subscription.
     */
    override fun load(id: Long, name: String?, listener: NotFoundListener<*>?) {
        if (!subscribedIds.contains(id)) {
            presenceDemands.add(id)
            notifyPresenceNotifiers()
        }
        listener?.onProfileNotFound(id)
    }

    fun interface PresenceNotifier {
        fun onPresenceChanged()
    }

    override fun addNotifier(notifier: PresenceNotifier) {
        notifiers.add(notifier)
    }

    override fun drainPresenceDemands(): List<Long> {
        // Takes up to 50 ids in the set's iteration order. For example, 120 queued ids are
        // returned as 50, 50 and then 20 over three drains, and each leftover prompts another
        // notification.
        val demands = presenceDemands.take(50)
        presenceDemands.removeAll(demands)

        // Demands left over are announced again so they get drained too
        if (presenceDemands.isNotEmpty()) {
            notifyPresenceNotifiers()
        }

        return demands
    }

    override fun getPresence(id: Long): Presence? = presences[id]

    /**
     * Null stays null. A Subscriber with a known presence comes back as a copy that carries its
     * online state; otherwise it is returned unchanged.
     */
    override fun transformProfile(profile: Profile?): Profile? {
        return (profile as Subscriber?)?.let {
            getPresence(it.id)
                ?.let { presence -> profile.copy(onlineState = presence.onlineState) }
                ?: profile
        }
    }

    /**
     * Unlike recordPresence, this does not mark the id as subscribed, so a later load still queues
     * a demand.
     */
    override fun storePresence(presence: Presence) {
        presences[presence.id] = presence
    }

    override fun recordPresence(presence: Presence) {
        subscribedIds.add(presence.id)
        storePresence(presence)
    }
}
