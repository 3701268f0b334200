/*
 * Tracks the signed-in subscriber as two state flows, an id and a Subscriber, and keeps them in
 * step with login events and server id events. At construction it seeds both flows from the login
 * controller's id when that id is known, then registers a server-event listener and a login
 * listener. Each server event sends a profile request over the socket and starts at most one
 * coroutine that copies the repository's profile flow for that id into the state flows. The
 * request's reply stores presence and asks the repository to refresh. Logout cancels that
 * coroutine and resets both flows to -1 and the logged-out subscriber.
 */
package com.norverex.android.base.profiles

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.SubscriberMapAck
import com.norverex.android.base.connection.request.SubscriberProfileRequest
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.login.MutableLoginIdentity
import com.norverex.android.base.profiles.storage.Presence
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.persistence.PresenceManager
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.connection.SocketClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import login.LoginListener

class LoggedInUserImpl(
    loginController: LoginController,
    serverEventController: ServerEventController,
    private val webSocket: SocketClient,
    private val presenceCache: PresenceManager,
    private val subscriberRepo: PresenceProfileStorage,
    connectionStateHolder: ConnectionStateHolder,
    val lastKnownLoggedInUserInfoSetter: MutableLoginIdentity,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
) : ProfileStateSource {
    /**
     * Seeded from the last known identity, so the id flow has a value before the first login or
     * server event.
     */
    private val userIdState: MutableStateFlow<Long> = MutableStateFlow(lastKnownLoggedInUserInfoSetter.userId)
    private val subscriberState: MutableStateFlow<Subscriber> = MutableStateFlow(Subscriber.LOGGED_OUT_SUBSCRIBER)
    private val foregroundListener = connectionStateHolder.foregroundListener

    /**
     * On logout the collector is cancelled before the flows are reset, so the isActive check in
     * onEach stops later profile emissions from overwriting the reset values.
     */
    private val loginListener = object : LoginListener {
        override fun onLogout() {
            job?.cancel()
            job = null
            lastKnownLoggedInUserInfoSetter.setUserId(-1L)
            observeState().value = -1L
            observeUpdates().value = Subscriber.LOGGED_OUT_SUBSCRIBER
            foregroundListener.onStateChanged(false)
            presenceCallback = null
        }

        // Only the id is persisted here. The flows change on the next server id event or profile
        // emission.
        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            lastKnownLoggedInUserInfoSetter.setUserId(loginResult.id)
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
            foregroundListener.onStateChanged(false)
        }
    }

    private val serverEventListener =
        ServerEventController.IdListener { subscriberId -> handleServerEvent(subscriberId) }

    /**
     * The single coroutine that collects the profile flow. It is null before the first event and
     * after logout, and it is replaced when a different id arrives.
     */
    private var job: Job? = null

    init {
        val knownId = loginController.userId
        // isKnownId rejects only -1, so any other id from the login controller, including 0, seeds
        // a placeholder subscriber.
        if (knownId != null && SubscriberUtils.isKnownId(knownId.toLong())) {
            observeState().value = knownId.toLong()
            observeUpdates().value = Subscriber.createPlaceholder(knownId.toLong())
        }

        serverEventController.addIdListener(serverEventListener)
        loginController.addListener(loginListener)
    }

    override fun observeState(): MutableStateFlow<Long> = userIdState

    override fun observeUpdates(): MutableStateFlow<Subscriber> = subscriberState

    /**
     * A placeholder counts as active: any subscriber id other than -1 returns true.
     */
    override fun isActive(): Boolean = SubscriberUtils.isKnownId(observeUpdates().value.id)

    private var presenceCallback: PresenceCallback? = null

    /**
     * The profile request is sent before observing starts. The foreground state is then reported
     * as true on every event.
     */
    private fun handleServerEvent(subscriberId: Long) {
        requestSubscriber(subscriberId)
        startObservingSubscriberIfNotAlready(subscriberId)
        foregroundListener.onStateChanged(true)
    }

    private fun requestSubscriber(subscriberId: Long) {
        val request = SubscriberProfileRequest.forId(subscriberId)
        // Each request gets a fresh callback. The field keeps only the latest one.
        val callback = PresenceCallback(subscriberId, subscriberRepo, presenceCache)
        webSocket.send(
            request,
            SubscriberMapAck(request, callback)
        )
        presenceCallback = callback
    }

    private fun startObservingSubscriberIfNotAlready(subscriberId: Long) {
        // The collector restarts when none is live or when the id differs. For example, if the
        // current id is 42 with a live job, an event for 42 does nothing. An event for 43 cancels
        // the job, publishes a placeholder for 43 and starts a new collector.
        if (job?.isActive != true || observeUpdates().value.id != subscriberId) {
            job?.cancel()
            observeState().value = subscriberId
            observeUpdates().value = Subscriber.createPlaceholder(subscriberId)
            // Ids of 0 and below get a placeholder but no collector. The job is then not active,
            // so the next event passes the check again.
            if (subscriberId > 0L) {
                job = scopeProvider.scope.launch(ioDispatcher) {
                    (subscriberRepo.observeProfile(subscriberId, false) as Flow<StatefulResource<Subscriber>>)
                        .onEach { if (this@launch.coroutineContext.isActive) handleResource(it, subscriberId) }
                        .collect()
                }
            }
        }
    }

    /**
     * STALE and SUCCESS with data publish the subscriber and store its score. Null data or ERROR
     * fall back to a placeholder for the requested id. Any other state leaves the flows unchanged.
     */
    private fun handleResource(resource: StatefulResource<Subscriber>, subscriberId: Long) {
        when (resource.state) {
            ResourceState.STALE, ResourceState.SUCCESS -> {
                val subscriber = resource.resource
                if (subscriber != null) {
                    observeState().value = subscriber.id
                    observeUpdates().value = subscriber
                    lastKnownLoggedInUserInfoSetter.setScore(subscriber.id, subscriber.reputation)
                } else {
                    observeState().value = subscriberId
                    observeUpdates().value = Subscriber.createPlaceholder(subscriberId)
                }
            }
            ResourceState.ERROR -> {
                observeState().value = subscriberId
                observeUpdates().value = Subscriber.createPlaceholder(subscriberId)
            }
            else -> {}
        }
    }

    /**
     * The reply map is keyed by subscriber id. On failure, null data or no entry for this id,
     * nothing happens. Otherwise presence is stored first, then the profile is refreshed, then a
     * refresh is scheduled with the reply's hash.
     */
    private class PresenceCallback(
        private val subscriberId: Long,
        private val subscriberRepo: PresenceProfileStorage,
        private val presenceCache: PresenceManager,
    ) : ResponseCallback<Map<Long, Subscriber?>, SubscriberProfileRequest> {
        override fun onResponse(response: ServerResponse<Map<Long, Subscriber?>>, request: SubscriberProfileRequest) {
            if (response.isSuccess) {
                val data = response.data ?: return
                val subscriber = data[subscriberId] ?: return
                presenceCache.storePresence(Presence(subscriberId, subscriber.onlineState))
                subscriberRepo.refreshProfile(subscriberId)
                subscriberRepo.scheduleRefresh(subscriberId, subscriber.hash)
            }
        }
    }
}
