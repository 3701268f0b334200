/*
 * Keeps a per-user local copy of server notifications in two DAOs and keeps it in step with the
 * server over the socket client. A refresh pages through the server's id list for each feed type,
 * diffs it against local state by id and ETag, deletes stale rows, downloads changed ones and
 * saves them as entity and state pairs. Pushed add, delete and clear commands patch the same
 * tables between refreshes. The observed lists, counts and popups all derive from userIdFlow
 * through flatMapLatest, so setting a new user id, or clearing it on logout, switches every
 * observer at once. Socket callbacks stay in pendingRequests until answered, and they resume
 * suspended callers from a coroutine on ioDispatcher.
 */
package com.norverex.android.base.model.newsfeed

import app.analytics.InfoSheetCallbacks
import callback.ResponseCallback
import com.norverex.android.base.connection.ETagResponse
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.ETagListAck
import com.norverex.android.base.connection.ack.GenericBooleanAck
import com.norverex.android.base.connection.request.ServerNotificationClearRequest
import com.norverex.android.base.connection.request.ServerNotificationDeleteRequest
import com.norverex.android.base.connection.request.ServerNotificationListRequest
import com.norverex.android.base.connection.request.ServerNotificationRequest
import app.newsfeed.NewsFeedPush
import app.newsfeed.ServerNotification
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.newsfeed.network.ServerNotificationSdo
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationDatabase
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationStateEntity
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import app.newsfeed.FeedType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import login.LoginListener
import app.notification.ServerNotificationAck
import app.notification.ServerNotificationIdSdo as ServerNotificationId
import org.json.JSONObject
import java.time.Duration
import java.time.Instant
import java.util.Collections
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Construction registers the server command listeners, the id listener and the login listener
 * right away. delayDispatcher is used only by the expiry watch and defaults to ioDispatcher.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class ServerNotificationRepoImpl(
    serverNotificationDatabase: ServerNotificationDatabase,
    serverEventController: ServerEventController,
    loginController: LoginController,
    private val webSocketConnector: SocketClient,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
    private val userPreferences: UserPreferences,
    private val analytics: InfoSheetCallbacks,
    private val delayDispatcher: CoroutineDispatcher = ioDispatcher,
) : NewsFeedRepository {

    /**
     * notificationDao holds the state rows: unread, read and popup flags, ETags and expiry.
     * stateDao holds the notification entities and feed lists.
     */
    internal val notificationDao = serverNotificationDatabase.getNotificationDao()
    internal val stateDao = serverNotificationDatabase.getFeedDao()

    /**
     * Each callback is added just before its request is sent and removes itself when the response
     * arrives. Adds run in repository code and removes run in socket callbacks, so the list is
     * synchronized.
     */
    private val pendingRequests: MutableList<ResponseCallback<*, *>> = Collections.synchronizedList(mutableListOf())
    /**
     * The current user, seeded from the login controller. Null means no user: derived flows emit
     * empty lists or zero, and local database writes are skipped.
     */
    internal val userIdFlow = MutableStateFlow<Long?>(loginController.getUserId())
    /**
     * The running expiry watch. watchForExpiry replaces it under the instance lock, so at most one
     * watch keeps collecting.
     */
    private var expiryJob: Job? = null

    private val listeners = mutableListOf<FeedListener>()
    /**
     * One sync state per FeedType, each starting at Init. Every entry is present, so the !!
     * lookups on this map cannot fail.
     */
    private val refreshStates = FeedType.entries.associateWith {
        MutableStateFlow(NewsFeedRepository.SyncState.Init)
    }

    /**
     * Receives the unread items once, when a refresh finishes and the preference flag is still
     * unset. It is a no-op until setSyncCallback replaces it.
     */
    private var handler: (List<NewsFeedPush>) -> Unit = {}

    override fun setSyncCallback(callback: (List<NewsFeedPush>) -> Unit) {
        handler = callback
    }

    /**
     * Only logout acts. Clearing the user id makes every derived flow emit empty or zero, and
     * listeners are told to reload.
     */
    private val loginListener = object : LoginListener {
        override fun onLoginSuccess(loginResult: LoginResult.Success) {
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
        }

        override fun onLogout() {
            Logger.debug(TAG, "Logged out, all notifications")
            userIdFlow.value = null

            listeners.forEach { it.onChanged() }
        }
    }

    /**
     * Feed rows for the current user. flatMapLatest drops the previous user's query as soon as the
     * id changes.
     */
    private val allNotifications = userIdFlow.flatMapLatest { userId ->
        if (userId == null) flowOf(emptyList()) else stateDao.observeFeeds(userId)
    }
    /**
     * Sorted newest first by createdAt.
     */
    private val notificationModels = allNotifications.map { list ->
        list.map { it.toNotificationModel() }.sortedByDescending { it.createdAt }
    }
    /**
     * Unread count for the global scope (true). The subscriber count below passes false, matching
     * FeedType.isGlobal as used in notifyRefreshFinished.
     */
    private val globalUnreadCount = userIdFlow.flatMapLatest { userId ->
        if (userId == null) flowOf(0) else notificationDao.observeUnreadByScope(userId, true).map { it.size }
    }
    private val subscriberUnreadCount = userIdFlow.flatMapLatest { userId ->
        if (userId == null) flowOf(0) else notificationDao.observeUnreadByScope(userId, false).map { it.size }
    }

    // Total unread count over both feeds
    private val combinedNotifications = combine(
        observeItems(),
        observeStatus()
    ) { globalCount, subscriberCount -> globalCount + subscriberCount }

    /**
     * Both delete commands share one listener because a delete is keyed only by id. Clear and add
     * commands get a handler per scope.
     */
    init {
        val commandListener = ServerEventController.CommandListener { command, body ->
            onDeleteEvent(command, body)
        }
        serverEventController.addListenerForCommand(ServerCommand.GLOBAL_SERVER_NOTIFICATION_DELETE, commandListener)
        serverEventController.addListenerForCommand(ServerCommand.SUBSCRIBER_SERVER_NOTIFICATION_DELETE, commandListener)
        serverEventController.addListenerForCommand(ServerCommand.GLOBAL_SERVER_NOTIFICATION_CLEAR) { command, body ->
            onClearEvent(command, body)
        }
        serverEventController.addListenerForCommand(ServerCommand.SUBSCRIBER_SERVER_NOTIFICATION_CLEAR) { command, body ->
            onSubscriberClearEvent(command, body)
        }
        serverEventController.addListenerForCommand(ServerCommand.GLOBAL_SERVER_NOTIFICATION_ADD) { command, body ->
            onGlobalAddEvent(command, body)
        }
        serverEventController.addListenerForCommand(ServerCommand.SUBSCRIBER_SERVER_NOTIFICATION_ADD) { command, body ->
            onSubscriberAddEvent(command, body)
        }
        serverEventController.addIdListener {
            onUserIdChanged(it)
        }
        loginController.addListener(loginListener)
    }

    /**
     * Emits the global-scope unread count, or 0 while logged out.
     */
    override fun observeItems() = globalUnreadCount

    override fun observeCounts() = combinedNotifications

    /**
     * Marks the notification's popup as shown for the current user, and does nothing when logged
     * out. It runs in a launched coroutine, so the change is seen only through the observed flows.
     */
    override fun setLastFetchTime(notificationId: Long) {
        scopeProvider.scope.launch(ioDispatcher) {
            userIdFlow.value?.let {
                Logger.debug(TAG, "Marking $notificationId as shown")
                notificationDao.markPopupShown(it, notificationId)
            }
        }
    }

    /**
     * Marks the notification read for the current user, asynchronously. Does nothing when logged
     * out.
     */
    override fun setNextFetchTime(notificationId: Long) {
        scopeProvider.scope.launch(ioDispatcher) {
            userIdFlow.value?.let {
                Logger.debug(TAG, "Marking $notificationId as read")
                notificationDao.markRead(it, notificationId)
            }
        }
    }

    /**
     * Deletes this user's rows through notificationDao only; stateDao rows are not touched here.
     */
    override fun clearCache() {
        scopeProvider.scope.launch(ioDispatcher) {
            userIdFlow.value?.let {
                notificationDao.deleteForUser(it)
            }
        }
    }

    /**
     * Asks the server to delete the ids, then deletes them locally at once without waiting for the
     * answer. A server error is only logged.
     */
    override fun storeItems(type: FeedType, ids: List<Long>) {
        scopeProvider.scope.launch(ioDispatcher) {
            sendDeleteRequest(type, ids)
            val userId = userIdFlow.value
            if (userId != null) {
                deleteNotifications(userId, ids)
            }
        }
    }

    override fun observeState() = notificationModels

    /**
     * Returns the entity only when it expires more than one second from now. For example,
     * expiresAt = now + 0.5 s gives null and nothing is stored. The save runs in a launched
     * coroutine, so the returned entity may not be in the database yet.
     */
    override fun cacheNotification(
        notification: ServerNotificationSdo,
        etag: String?,
        feedType: FeedType
    ): ServerNotificationEntity? {
        val userId = userIdFlow.value ?: return null
        val asEntity = notification.toEntity(userId, feedType)
        return if (asEntity.expiresAt.isAfter(Instant.now().plusSeconds(1))) {
            val asState = notification.toStateEntity(userId, etag, feedType)
            scopeProvider.scope.launch(ioDispatcher) {
                saveNotifications(listOf(asEntity to asState))
            }
            asEntity
        } else {
            null
        }
    }

    /**
     * Syncs each feed type one after another, then restarts the expiry watch and runs the one-time
     * handler step. Returns at once when no user is set. Each type's outcome is published in
     * refreshStates.
     */
    override suspend fun refresh() {
        val userId = userIdFlow.value ?: return
        FeedType.entries.forEach {
            updateNotifications(userId, it)
        }
        watchForExpiry()
        notifyRefreshFinished()
    }

    override fun addListener(listener: FeedListener) {
        listeners.add(listener)
    }

    /**
     * Emits pending popups, meaning states that have a popup not yet shown. distinctUntilChanged
     * stops identical lists from restarting the work, and transformLatest cancels the running
     * PopupFlatMapCoroutine when a new list arrives.
     */
    override fun observeErrors(): Flow<ServerNotification?> = userIdFlow.filterNotNull().flatMapLatest { userId ->
        notificationDao.observeStates(userId)
            .map { states -> states.filter { it.hasPopup && !it.popupShown } }
            .distinctUntilChanged()
            .transformLatest { PopupFlatMapCoroutine(this@ServerNotificationRepoImpl, userId)(this, it) }
    }

    /**
     * Sends a clear request for the type, whose errors are only logged. Without waiting for it, it
     * then clears that type's feed rows locally.
     */
    override fun fetchFeed(type: FeedType) {
        scopeProvider.scope.launch(ioDispatcher) {
            sendNotificationRequest(type)
            // Delete all notifications of the given type
            userIdFlow.value?.let {
                stateDao.clearFeedsByType(it, type)
            }
        }
    }

    override fun removeListener(listener: FeedListener) { listeners.remove(listener) }

    override fun observeFeed(type: FeedType) = refreshStates[type]!!

    override fun observeStatus() = subscriberUnreadCount

    /**
     * Fire-and-forget: the callback only removes itself and logs an error response.
     */
    private fun sendNotificationRequest(type: FeedType) {
        val request = ServerNotificationClearRequest.create(type)
        val listener = object :
            ResponseCallback<Boolean, ServerNotificationClearRequest> {
            override fun onResponse(response: ServerResponse<Boolean>, request: ServerNotificationClearRequest) {
                pendingRequests.remove(this)

                scopeProvider.scope.launch(ioDispatcher) {
                    if (response.isError) {
                        Logger.debug(TAG, "Failed to clear [$type]: $response")
                    }
                }
            }
        }

        pendingRequests.add(listener)
        webSocketConnector.send(request, GenericBooleanAck(request, listener))
    }

    /**
     * Removes the ids from both DAOs so an entity and its state go together.
     */
    private suspend fun deleteNotifications(userId: Long, ids: List<Long>) {
        notificationDao.deleteNotifications(userId, ids.toLongArray())
        stateDao.deleteFeeds(userId, ids.toLongArray())
    }

    private fun sendDeleteRequest(type: FeedType, ids: List<Long>) {
        val request = ServerNotificationDeleteRequest.create(type, ids)
        val listener = object :
            ResponseCallback<Boolean, ServerNotificationDeleteRequest> {
            override fun onResponse(
                response: ServerResponse<Boolean>,
                request: ServerNotificationDeleteRequest
            ) {
                pendingRequests.remove(this)

                scopeProvider.scope.launch(ioDispatcher) {
                    if (response.isError) {
                        Logger.debug(TAG, "Failed to delete $ids in [$type]: $response")
                    }
                }
            }
        }

        pendingRequests.add(listener)
        webSocketConnector.send(request, GenericBooleanAck(request, listener))
    }

    /**
     * Pages through the id list, using the count gathered so far as the offset. A short page ends
     * the loop: 120 ids arrive as 50, 50, 20, and exactly 100 arrive as 50, 50, 0. A failed page
     * ends the loop with that failure. The whole loop is capped at 30 seconds, after which a
     * TimeoutException result is returned.
     */
    private suspend fun downloadNotificationIds(
        userId: Long,
        type: FeedType,
    ): Result<List<ServerNotificationId>> = withTimeoutOrNull(30_000L) {
        val ids = mutableListOf<ServerNotificationId>()
        var result: Result<List<ServerNotificationId>>? = null
        while (result == null) {
            downloadNotificationIdsBatch(type, ids.size)
                .onSuccess {
                    ids.addAll(it)

                    // A batch that isn't a full page of 50 means we've hit the end
                    if (it.size != 50) {
                        result = Result.success(ids)
                    }
                }.onFailure {
                    result = Result.failure(it)
                }
        }
        return@withTimeoutOrNull result
    } ?: Result.failure(TimeoutException("downloadNotificationIds timeout $userId, $type"))

    /**
     * Turns one list request into a suspension. The callback resumes with a failure on an error
     * response or null data, and otherwise with the ids. If the caller is cancelled, as the 30 s
     * timeout does, the wait stops, but the callback stays in pendingRequests until a response
     * comes.
     */
    private suspend fun downloadNotificationIdsBatch(
        type: FeedType,
        offset: Int,
    ): Result<List<ServerNotificationId>> = suspendCancellableCoroutine { continuation ->
        val request = ServerNotificationListRequest.create(type, offset)
        val listener = object :
            ResponseCallback<List<ServerNotificationId>, ServerNotificationListRequest> {
            override fun onResponse(
                response: ServerResponse<List<ServerNotificationId>>,
                request: ServerNotificationListRequest,
            ) {
                pendingRequests.remove(this)

                scopeProvider.scope.launch(ioDispatcher) {
                    if (response.isError) {
                        continuation.resume(Result.failure(IllegalStateException("Received invalid server notification ids response")))
                    } else {
                        val ids = response.data
                        if (ids == null) {
                            continuation.resume(Result.failure(IllegalStateException("Failed to parse response ids $offset, $type")))
                        } else {
                            continuation.resume(Result.success(ids))
                        }
                    }
                }
            }
        }

        pendingRequests.add(listener)
        webSocketConnector.send(request, ETagListAck(request, listener))
    }

    /**
     * Fetches full notifications for the ids and pairs each entity with a state entity carrying
     * its ETag. It uses suspendCoroutine, so the caller waits for the server's answer and cannot
     * be cancelled meanwhile.
     */
    private suspend fun downloadNotifications(
        userId: Long,
        type: FeedType,
        ids: List<Long>,
    ): Result<List<Pair<ServerNotificationEntity, ServerNotificationStateEntity>>> = suspendCoroutine { continuation ->
        val notificationRequest = ServerNotificationRequest.forFeedType(type, ids)
        val serverListener = object : ResponseCallback<List<ETagResponse<ServerNotificationSdo>>, ServerNotificationRequest> {
            override fun onResponse(response: ServerResponse<List<ETagResponse<ServerNotificationSdo>>>, request: ServerNotificationRequest) {
                pendingRequests.remove(this)

                scopeProvider.scope.launch(ioDispatcher) {
                    if (response.isError) {
                        continuation.resume(Result.failure(IllegalStateException("Received invalid server notice response")))
                    } else {
                        val notifications = response.data
                        if (notifications == null) {
                            continuation.resume(Result.failure(IllegalStateException("Failed to parse notifications $userId, $type, $ids")))
                        } else {
                            val asEntities = notifications.map {
                                it.data.toEntity(userId, type) to it.data.toStateEntity(userId, it.eTag.value, type)
                            }
                            continuation.resume(Result.success(asEntities))
                        }
                    }
                }
            }
        }
        pendingRequests.add(serverListener)
        webSocketConnector.send(
            notificationRequest,
            ServerNotificationAck(notificationRequest, serverListener)
        )
    }

    /**
     * Returns the ids to delete (stored locally but absent from the server) and the ids to
     * download (on the server with an ETag different from the stored one; a missing local row
     * counts as a null ETag). Example: local {1:a, 2:b} and server {2:c, 3:d} give delete [1] and
     * download [2, 3].
     */
    private fun diffNotifications(
        serverIds: List<ServerNotificationId>,
        localIds: List<ServerNotificationStateEntity>,
    ): Pair<List<Long>, List<Long>> {
        // Delete all local ids that aren't part of the list
        val allIds = localIds.map { it.notificationId } - serverIds.map { it.id }.toSet()

        // Download all that are new or have updated tags
        val notificationsToUpdate = serverIds.filter { serverId ->
            serverId.etag != localIds.find { it.notificationId == serverId.id }?.eTag
        }.map {
            it.id
        }

        return allIds to notificationsToUpdate
    }

    /**
     * with makes userPreferences the receiver, so the lock is held on that object and
     * isNewsFeedNotificationShown is its property. The flag is set before the launch, so a second
     * refresh finishing meanwhile finds it set and skips this step.
     */
    private fun notifyRefreshFinished() = with(userPreferences) {
        synchronized(this) {
            Logger.debug(TAG, "Notification refresh finished")
            // Only the first finished refresh notifies the handler
            if (userPreferences.isNewsFeedNotificationShown.not()) {
                isNewsFeedNotificationShown = true
                userIdFlow.value?.let { userId ->
                    scopeProvider.scope.launch(ioDispatcher) {
                        // Gathers the unread state rows of every scope, loads their feed rows and
                        // passes them to the handler as pushes.
                        val unread = FeedType.entries.flatMap { notificationDao.observeUnreadByScope(userId, it.isGlobal).first() }
                        handler(stateDao.observeFeedsByIds(userId, unread.map { it.notificationId }).first()
                            .map { it.toNotificationModel().toNewsFeedPush() })
                    }
                }
            }
        }
    }

    /**
     * Inserts each entity, then inserts its state only when none exists yet for that user and id.
     * Otherwise only updateETag is called, with a null ETag passed as an empty string.
     */
    private suspend fun saveNotifications(notifications: List<Pair<ServerNotificationEntity, ServerNotificationStateEntity>>) {
        notifications.forEach { (notification, eTag) ->
            stateDao.insertNotification(notification)
            val existing = notificationDao.observeStatesForUser(eTag.userId).first().filter { it.notificationId == eTag.notificationId }

            if (existing.isEmpty()) {
                notificationDao.insertState(eTag)
            } else {
                notificationDao.updateETag(eTag.userId, eTag.notificationId, eTag.eTag ?: "")
            }

            // Reports each saved notification to analytics, flagging whether it has a popup.
            analytics.setName(notification.analyticsId, "news_feed", notification.popup != null)
        }
    }

    /**
     * Publishes Updating first. The Result of the id download alone then selects Success or Error;
     * the map step runs only when that download succeeded.
     */
    private suspend fun updateNotifications(userId: Long, type: FeedType) {
        Logger.debug(TAG, "Refreshing $type server notifications")
        refreshStates[type]!!.value = NewsFeedRepository.SyncState.Updating

        downloadNotificationIds(userId, type)
            .map { serverIds ->
                val localIds = notificationDao.observeByScope(userId, type.isGlobal).first()
                // Locally delete all notifications that aren't part of the list
                // and download all that have updated ETags
                val (idsToDelete, idsToDownload) = diffNotifications(serverIds, localIds)

                // The delete list may be empty; the DAO calls still run.
                deleteNotifications(userId, idsToDelete)

                if (idsToDownload.isNotEmpty()) {
                    downloadNotifications(userId, type, idsToDownload)
                        .onSuccess { saveNotifications(it) }
                }
            }.onSuccess {
                refreshStates[type]!!.value = NewsFeedRepository.SyncState.Success
            }.onFailure {
                Logger.debug(TAG, "[$type] ${it.message}")
                refreshStates[type]!!.value = NewsFeedRepository.SyncState.Error
            }
    }

    /**
     * Cancels any earlier watch and starts one that waits until the earliest expiresAt among all
     * stored states, then tells listeners to reload. collectLatest restarts the wait whenever a
     * new minimum appears. An empty table gives null, which is filtered out. A time already past
     * gives a non-positive delay, which returns at once.
     */
    @Synchronized
    private fun watchForExpiry() {
        expiryJob?.cancel()
        expiryJob = scopeProvider.scope.launch(delayDispatcher) {
            val notifications = notificationDao.observeAllStates()
            notifications
                .map { states -> states.minOfOrNull { it.expiresAt } }
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest { expiresAt ->
                    delay(Duration.between(Instant.now(), expiresAt).toMillis())
                    Logger.debug(TAG, "Server notifications expired")
                    listeners.forEach { it.onChanged() }
                }
        }
    }

    /**
     * Acts only on positive ids; a missing or unparsable id falls back to -1 and is ignored. The
     * expiry watch is restarted even when no user is set.
     */
    private fun onDeleteEvent(command: ServerCommand, body: JSONObject) {
        val id = body.optLong("id", -1L)
        Logger.debug(TAG, "Received Delete server notification $id, user id is ${userIdFlow.value}")
        if (id > 0) {
            scopeProvider.scope.launch(ioDispatcher) {
                userIdFlow.value?.let {
                    deleteNotifications(it, listOf(id))
                }
                watchForExpiry()
            }
        }
    }

    /**
     * Runs the global clear routine on this repository, then restarts the expiry watch. The
     * command body is not read.
     */
    private fun onClearEvent(command: ServerCommand, body: JSONObject) {
        scopeProvider.scope.launch(ioDispatcher) {
            ClearGlobalNotificationsCoroutine(this@ServerNotificationRepoImpl)()
            watchForExpiry()
        }
    }

    /**
     * Subscriber counterpart of onClearEvent: runs the subscriber clear routine, then restarts the
     * expiry watch.
     */
    private fun onSubscriberClearEvent(command: ServerCommand, body: JSONObject) {
        scopeProvider.scope.launch(ioDispatcher) {
            ClearSubscriberNotificationsCoroutine(this@ServerNotificationRepoImpl)()
            watchForExpiry()
        }
    }

    /**
     * Fetches only the announced id into the Global feed and saves it. A failed download is
     * dropped without a retry.
     */
    private fun onGlobalAddEvent(command: ServerCommand, body: JSONObject) {
        val id = body.optLong("id", -1L)
        Logger.debug(TAG, "Received Add Global server notification $id, user id is ${userIdFlow.value}")
        if (id > 0) {
            scopeProvider.scope.launch(ioDispatcher) {
                userIdFlow.value?.let { userId ->
                    downloadNotifications(userId, FeedType.Global, listOf(id))
                        .onSuccess { saveNotifications(it) }
                }
                watchForExpiry()
            }
        }
    }

    /**
     * Same steps as the global add, for FeedType.Subscriber.
     */
    private fun onSubscriberAddEvent(command: ServerCommand, body: JSONObject) {
        val id = body.optLong("id", -1L)
        Logger.debug(TAG, "Received Add Subscriber server notification $id, user id is ${userIdFlow.value}")
        if (id > 0) {
            scopeProvider.scope.launch(ioDispatcher) {
                userIdFlow.value?.let { userId ->
                    downloadNotifications(userId, FeedType.Subscriber, listOf(id))
                        .onSuccess { saveNotifications(it) }
                }
                watchForExpiry()
            }
        }
    }

    /**
     * Setting the id switches every flatMapLatest-derived flow to this user before
     * ConnectionRefreshCoroutine runs.
     */
    private fun onUserIdChanged(id: Long) {
        // Switch to show user's notifications
        userIdFlow.value = id
        scopeProvider.scope.launch(ioDispatcher) {
            ConnectionRefreshCoroutine(this@ServerNotificationRepoImpl)()
        }
    }

    companion object {
        internal val TAG = ServerNotificationRepoImpl::class.java.simpleName
    }
}
