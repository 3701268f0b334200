/*
 * Keeps a per-group, per-context cache of tips in memory and fed by the server, and tells
 * registered listeners when it changes. Live TIP_ADD commands are parsed and cached only for
 * groups that have listeners. Summaries come in through the TipRequestSender callback methods, and
 * listeners are then told that the context was updated. Registering a listener sends a group
 * subscribe request, and removing a group's last listener clears that group's cache. A user id
 * change or a logout clears the cache and the expiry map and then resubscribes every group that
 * still has listeners. Tip history pages and starred charms are fetched by suspending until the
 * socket response arrives, and recently sent charms are read from and written to the local
 * database under the current user id.
 */
package com.norverex.android.base.tip

import android.app.Application
import app.charm.TipRecentCharm as RecentCharm
import com.norverex.android.base.R
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.EmptyResponseHandler
import com.norverex.android.base.connection.ack.ResultCodeAck
import com.norverex.android.base.connection.ack.TipCharmListResponseHandler
import com.norverex.android.base.connection.ack.TipDetailListAck
import com.norverex.android.base.connection.request.RequestCharmStarredList
import com.norverex.android.base.connection.request.RequestTipAdd
import com.norverex.android.base.connection.request.RequestTipDetail
import com.norverex.android.base.connection.request.RequestTipGroupSubscribe
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipCharm
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.model.tip.TipContext.TipContextType
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.model.tip.TipContextStage
import com.norverex.android.base.model.tip.TipDetailItem
import com.norverex.android.base.model.tip.TipInfo
import com.norverex.android.base.model.tip.TipSummaryInfo
import com.norverex.android.base.model.tip.storage.TipDatabase
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import login.LoginListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import org.json.JSONObject
import java.time.Instant
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

internal class TipRepoImpl(
    application: Application,
    serverEventController: ServerEventController,
    loginController: LoginController,
    private val webSocketConnector: SocketConnection,
    private val subscriberRepo: PresenceProfileStorage,
    private val tipDatabase: TipDatabase,
    private val charmRepo: CharmRepo
) : TipService, TipRequestSender.TipSummaryCallback {

    /**
     * Read once from resources; used only as the length of the expiry window in recordTipExpiry.
     */
    private val tipExpiryMillis =
        application.resources.getInteger(R.integer.tip_expiry_millis).toLong()

    /**
     * Maps a group id to the instant until which a zero-credit stage tip counts as recent; reset
     * to empty whenever the cache is cleared.
     */
    private val tipExpiryFlow = MutableStateFlow<Map<Long, Instant>>(emptyMap())

    private val listenersLock = Any()
    /**
     * Guarded by listenersLock. A group's entry stays in place with an empty set after its last
     * listener leaves, so callers check for emptiness rather than presence.
     */
    private val listenersByGroup: MutableMap<Long, MutableSet<TipService.TipCallback>> =
        mutableMapOf()
    private val tipCacheLock = Any()
    /**
     * Guarded by tipCacheLock, groupId → context → TipStore. Only the map lookups are locked; each
     * TipStore is used after the lock is released. Code that holds listenersLock may also take
     * tipCacheLock (see unregisterTipCallback), so that lock order must not be reversed.
     */
    private val tipCacheByGroup: MutableMap<Long, MutableMap<TipContext, TipStore>> = mutableMapOf()


    private val tipSummaryFetcher = TipRequestSender(webSocketConnector, this)

    /**
     * Holds each in-flight response callback until its response arrives, so the socket layer is
     * not the only holder of a reference to it.
     */
    private val pendingCharmRequests = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())
    @Transient
    private val fallbackCharms = mutableListOf<Int>()

    /**
     * Stays -1 until the server reports an id, and goes back to -1 on logout. The recent-charm
     * queries and upserts use whatever value it holds at that moment.
     */
    private var userId: Long = -1

    private val loginListener = object : LoginListener {
        override fun onLoginSuccess(loginResult: LoginResult.Success) {
        }

        // Drops all cached tips and expiry entries of the old session, then resends subscriptions
        // for groups that still have listeners.
        override fun onLogout() {
            userId = -1
            clearTipCache()
            resubscribeActiveGroups()
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
        }
    }

    init {
        serverEventController.addListenerForCommand(ServerCommand.TIP_ADD, this::onServerCommandReceived)
        serverEventController.addIdListener(this::onUserIdChanged)
        loginController.addListener(loginListener)
    }

    /**
     * True only when the group has at least one listener; a missing entry and an empty set both
     * give false.
     */
    private fun hasListeners(groupId: Long): Boolean = synchronized(listenersLock) {
        listenersByGroup[groupId]?.isNotEmpty() == true
    }

    private fun notifyTipContext(groupId: Long, tipContext: TipContext) {
        // Copies the listener set under the lock and calls the listeners after releasing it, so a
        // callback can register or unregister without changing the set while it is being iterated.
        synchronized(listenersLock) {
            listenersByGroup[groupId]?.toList().orEmpty()
        }.forEach { listener ->
            listener.onTipContextUpdated(groupId, tipContext)
        }
    }

    private fun notifyTipAdded(tipInfo: TipInfo, groupId: Long) {
        synchronized(listenersLock) {
            listenersByGroup[groupId]?.toList().orEmpty()
        }.forEach { it.onTipInfoReceived(tipInfo) }
    }

    /**
     * Creates the group map and the TipStore on first use, then applies the tip outside the lock.
     */
    private fun cacheTipInfo(tipInfo: TipInfo) {
        val tipContext = tipInfo.context
        val groupId = tipInfo.groupId
        val state = synchronized(tipCacheLock) {
            val tipsForGroup = tipCacheByGroup.getOrPut(groupId) { mutableMapOf() }
            tipsForGroup.getOrPut(tipContext) { TipStore(tipContext) }
        }
        state.applyTipInfo(tipInfo)
    }

    private fun clearTipCache() {
        synchronized(tipCacheLock) {
            tipCacheByGroup.clear()
        }
        tipExpiryFlow.value = emptyMap()
    }

    private fun resubscribeActiveGroups() {
        synchronized(listenersLock) {
            // Groups left with empty sets by unregisterTipCallback are filtered out, and all
            // remaining ids go out in a single request.
            val groupIds = listenersByGroup.filterValues { it.isNotEmpty() }.keys.toList()
            if (groupIds.isNotEmpty()) {
                subscribeGroups(groupIds)
            }
        }
    }

    /**
     * Returns a copy of fallbackCharms when it has entries. Otherwise it suspends until the
     * starred-list response; a failed response or missing data resumes with an empty list.
     */
    private suspend fun fetchCharmIdsFromServer(): List<Int> {
        if (fallbackCharms.isNotEmpty()) {
            return fallbackCharms.toList()
        }

        return suspendCoroutine { continuation ->
            val responseCallback = object : ResponseCallback<List<TipCharm>, RequestCharmStarredList> {
                override fun onResponse(
                    response: ServerResponse<List<TipCharm>>,
                    request: RequestCharmStarredList
                ) {
                    pendingCharmRequests.remove(this)
                    val charms = response.data
                    if (response.isSuccess && charms != null) {
                        continuation.resume(charms.map { it.id })
                    } else {
                        continuation.resume(emptyList())
                    }
                }
            }

            val request = RequestCharmStarredList()
            pendingCharmRequests.add(responseCallback)
            webSocketConnector.send(request, TipCharmListResponseHandler(request, responseCallback))
        }
    }

    private fun subscribeGroup(groupId: Long) {
        subscribeGroups(listOf(groupId))
    }

    private fun subscribeGroups(groupIds: List<Long>) {
        val request = RequestTipGroupSubscribe(groupIds)
        // Sent with a null callback, so the outcome of the subscribe request is not reported here.
        webSocketConnector.send(request, ResultCodeAck(request, null))
    }

    private fun logUnsupportedUnsubscribe(groupId:Long) {
        Logger.debug(
            tag,
            "tip group unsubscribe $groupId (unsupported by server)"
        )
    }

    /**
     * Records an entry only for stage tips that contain at least one tip with zero unitCredits.
     * Expired entries are dropped first, then the group gets now + tipExpiryMillis; a second entry
     * for the same group replaces the first.
     */
    private fun recordTipExpiry(params: TipAddParams) {
        if (params.tipContext != TipContextStage) {
            return
        }
        if (params.tips.none { it.unitCredits == 0L }) {
            return
        }

        tipExpiryFlow.value = tipExpiryFlow.value
            .filter { it.value.isAfter(Instant.now()) } +
            Pair(params.groupId.id, Instant.now().plusMillis(tipExpiryMillis))
    }

    private fun onServerCommandReceived(command: ServerCommand, arg: JSONObject) {
        Logger.debug(tag, "onServerCommandReceived($command)")
        when (command) {
            ServerCommand.TIP_ADD ->
                TipInfo.parse(arg)?.let { tipInfo ->
                    val groupId = tipInfo.groupId
                    // Tips for groups without listeners are not cached, but notifyTipAdded still
                    // runs and finds nobody to call.
                    if (hasListeners(groupId)) {
                        cacheTipInfo(tipInfo)
                    }
                    notifyTipAdded(tipInfo, groupId)
                }
            else -> Unit
        }
    }

    /**
     * A new id invalidates every cached tip, so the cache is cleared before active groups are
     * resubscribed.
     */
    private fun onUserIdChanged(userId: Long) {
        this.userId = userId
        clearTipCache()
        resubscribeActiveGroups()
    }

    private suspend fun getRecentlySentCharms(itemCount: Int): List<Int> {
        return tipDatabase.tipDao.getTopRecentCharms(userId, itemCount).map { it.charmId }
    }

    private fun clearGroupTips(groupId: Long) {
        synchronized(tipCacheLock) {
            // Logs "nil" when the group has no cache entry; the group map itself is emptied, not
            // removed.
            val removalCount = tipCacheByGroup[groupId]?.size?.toString() ?: "nil"
            Logger.debug(tag, "Removing $removalCount ContextTips from group($groupId)")
            tipCacheByGroup[groupId]?.clear()
        }
    }

    override fun registerTipCallback(listener: TipService.TipCallback, groupId: Long) {
        synchronized(listenersLock) {
            // A subscribe request goes out on every registration, even when the group already had
            // listeners.
            val listeners = listenersByGroup.getOrPut(groupId) { mutableSetOf() }
            listeners.add(listener)
            subscribeGroup(groupId)
        }
    }

    override suspend fun fetchTipInfo() {
        // Deletes every tip row from the local database and fetches nothing.
        tipDatabase.tipDao.deleteAllTips()
    }

    override suspend fun getTippingCharms(itemCount: Int): List<Charm> {
        // charms that user already tipped
        var charmIds = getRecentlySentCharms(itemCount)

        // if needed, add charm ids fetched from the server
        if (charmIds.size < itemCount) {
            val fetchedIds = fetchCharmIdsFromServer()
            // union keeps the local ids first, in order, and appends unseen server ids. Example:
            // itemCount 5, recent [3, 7], server [7, 9, 1, 4] gives [3, 7, 9, 1, 4].
            charmIds = (charmIds union fetchedIds).take(itemCount)
        }

        val charmsById = charmRepo.getCharms(charmIds).associateBy { it.id }
        // Keeps the order of charmIds and drops ids that charmRepo did not return, so the list can
        // be shorter than itemCount.
        return charmIds
            .mapNotNull { charmId -> charmsById[charmId] }
    }

    override fun onTipSummaryCancelled(groupId: Long, tipContext: TipContext) {
        Logger.debug(tag, "cancelled fetching TipSummary, error $groupId - $tipContext")
    }

    override fun addTipAsync(
        tipAddParams: TipAddParams,
        listener: ResponseCallback<*,*>
    ) {
        try {
            val request = RequestTipAdd(
                tipAddParams.targetSubscriberId,
                tipAddParams.groupId.id,
                tipAddParams.tips,
                tipAddParams.tipContext
            )
            // The listener is cast to the callback type EmptyResponseHandler expects.
            webSocketConnector.send(request, EmptyResponseHandler(request, listener as ResponseCallback<Void, RequestTipAdd>))
            // Runs only after send returns without throwing. A JSONException from building the
            // request skips the expiry entry and is logged.
            recordTipExpiry(tipAddParams)
        } catch (e: JSONException) {
            Logger.error(tag, "exception sending tip", e)
        }
    }

    override fun getTipsForContext(
        groupId: Long,
        tipContext: TipContextMessage
    ): List<Tip> {
        // Creates an empty TipStore on first access, so this call always returns a list, possibly
        // empty until a summary arrives.
        val state = synchronized(tipCacheLock) {
            val contextTips = tipCacheByGroup.getOrPut(groupId) { mutableMapOf() }
            contextTips.getOrPut(tipContext) { TipStore(tipContext) }
        }
        // A summary fetch is queued only while the store has no version and tryClaimSummaryRequest
        // returns false.
        if (state.isVersionUnset && !state.tryClaimSummaryRequest()) {
            tipSummaryFetcher.enqueueContext(groupId, tipContext)
        }
        return state.getSortedTips()
    }

    override fun unregisterTipCallback(listener: TipService.TipCallback) {
        synchronized(listenersLock) {
            // Removes the listener from every group. A group whose last listener leaves has its
            // cached tips cleared and its queued summary contexts flushed; the server cannot
            // unsubscribe, so that case is only logged.
            listenersByGroup.forEach { (groupId, listeners) ->
                val removed = listeners.remove(listener)
                if (removed && listeners.isEmpty()) {
                    logUnsupportedUnsubscribe(groupId)
                    clearGroupTips(groupId)
                    tipSummaryFetcher.flushContexts(groupId)
                }
            }
        }
    }

    override suspend fun getTipHistory(
        groupId: Long,
        tipContextId: Long,
        offset: Int,
        limit: Int
    ): List<TipDetailItem> {
        val items = mutableListOf<TipDetailItem>()
        var currentOffset = offset
        var hasMore = true
        // fetch in pages of at most 20 items until a short page arrives or the limit is reached
        while (hasMore && currentOffset < offset + limit) {
            if (currentOffset != offset) {
                delay(100)
            }
            val pageLimit = min(limit - items.size, 20)
            val page = fetchTipDetailPage(groupId, tipContextId, currentOffset, pageLimit)
            items.addAll(page)
            hasMore = page.size >= pageLimit
            currentOffset += page.size
        }
        return items
    }

    private suspend fun fetchTipDetailPage(
        groupId: Long,
        contextId: Long,
        startPos: Int,
        count: Int
    ): List<TipDetailItem> = suspendCoroutine { continuation ->
        val request = RequestTipDetail(groupId, TipContextType.MESSAGE, contextId, startPos, count)
        val responseCallback = object : ResponseCallback<List<TipDetailItem>?, RequestTipDetail> {
            override fun onResponse(
                response: ServerResponse<List<TipDetailItem>?>,
                request: RequestTipDetail
            ) {
                pendingCharmRequests.remove(this)
                val items = response.data
                if (response.isSuccess && items != null) {
                    items.forEach {
                        // Each item's subscriber is scheduled for a profile refresh with its id
                        // and hash before the page is returned.
                        subscriberRepo.scheduleRefresh(it.subscriber.id, it.subscriber.hash)
                    }
                    continuation.resume(items)
                } else {
                    continuation.resume(emptyList())
                }
            }
        }
        pendingCharmRequests.add(responseCallback)
        webSocketConnector.send(request, TipDetailListAck(request, responseCallback))
    }

    override fun onTipSummaryReceived(
        groupId: Long,
        tipContext: TipContext,
        tipSummaryInfo: TipSummaryInfo
    ) {
        // A summary can arrive for a context that was never requested or was cleared meanwhile, so
        // the store is created if missing.
        val state = synchronized(tipCacheLock) {
            val contextTips = tipCacheByGroup.getOrPut(groupId) { mutableMapOf() }
            contextTips.getOrPut(tipContext) { TipStore(tipContext) }
        }
        // Listeners are told only when applySummary reports a change.
        if (state.applySummary(tipSummaryInfo)) {
            notifyTipContext(groupId, tipContext)
        }
    }

    override fun onTipSummaryFailed(groupId: Long, tipContext: TipContext, error: Int) {
        Logger.fatal(tag, "error fetching TipSummary, error $error: $groupId - $tipContext")
    }

    /**
     * Upserts the charm under the current userId, so getRecentlySentCharms finds it for that same
     * user.
     */
    suspend fun sendCharm(charmId: Int, quantity: Int) {
        tipDatabase.tipDao.upsert(
            RecentCharm(
                userId = userId,
                charmId = charmId,
                quantity = quantity
            )
        )
    }

    /**
     * Exposes the mutable flow itself, so collectors see each expiry map that recordTipExpiry or
     * clearTipCache assigns.
     */
    override fun observeTips(): MutableStateFlow<Map<Long, Instant>> = tipExpiryFlow

    companion object {
        private val tag = TipRepoImpl::class.java.simpleName
    }
}
