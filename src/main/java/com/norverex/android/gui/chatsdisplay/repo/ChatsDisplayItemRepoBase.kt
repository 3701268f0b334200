/*
 * Base for chat-display repositories that keeps raw items keyed by ContactableIdentifier and has
 * subclasses rebuild them in a polling loop. Every source of change only sets an atomic dirty
 * flag: favourites, group audio LiveData, background charm fetches, selection toggles and
 * push-registration updates. Subclasses can read that flag through dirtyFlag. Call start first: it
 * tracks the user id, registers the favourites listener, loads items and launches a 100 ms loop on
 * the main thread. stop undoes this, and after it the scope launches no more work.
 */
package com.norverex.android.gui.chatsdisplay.repo

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.norverex.android.base.favorites.FavoriteListener
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.common.Logger
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal abstract class ChatsDisplayItemRepoBase<T>(
    private val audioProfileRepo: GroupAudioRepository,
    private val loggedInUser: ProfileStateSource,
    protected val favouritesManager: FavoriteManager,
    private val charmRepo: CharmRepo,
    dispatcherIO: CoroutineDispatcher
) : ChatDisplayItemRepo {

    /**
     * Read from the flow's current value so the id is usable before start launches the collector
     * that keeps it updated.
     */
    private var currentUserId: Long = loggedInUser.observeUpdates().value.id

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Initial capacity 8, load factor 0.9 and concurrency level 1; getItem and size read it from
     * any thread.
     */
    private val items = ConcurrentHashMap<ContactableIdentifier, T>(8, 0.9f, 1)
    /**
     * Set to true by every change path; nothing in this class resets it, so only subclasses can
     * clear it through dirtyFlag.
     */
    private val dirty = AtomicBoolean()
    protected val scope = CoroutineScope(dispatcherIO)
    private val lastRefresh = MutableStateFlow(Instant.now())
    private val listeners = CopyOnWriteArraySet<ChatDisplayItemRepo.ChatDisplayRepoObserver>()
    /**
     * Any favourite change marks the repository dirty, whichever identifier it concerns.
     */
    private val favouritesListener = object : FavoriteListener {
        override fun onFavoriteChanged(identifier: ContactableIdentifier, favorite: Boolean) {
            dirty.set(true)
        }

        override fun onFavoritesChanged() {
            dirty.set(true)
        }
    }
    /**
     * Volatile because callers write it while the main-thread loop reads it.
     */
    @Volatile
    private var visible = true
    @Volatile
    private var paused = false
    private val liveItems = MutableLiveData<Set<ContactableIdentifier>>()
    /**
     * Toggled by removeItem and emptied by refresh; this same set instance is what gets posted to
     * liveItems.
     */
    protected val selectedIds = mutableSetOf<ContactableIdentifier>()

    /**
     * Holds one LiveData per group id; groupLock guards it here and in observeGroupOnMain.
     */
    private val groupLiveData = mutableMapOf<Long, LiveData<StatefulResource<GroupAudioInfo>>>()
    /**
     * Ignores the emitted value and only marks the repository dirty.
     */
    private val groupObserver = Observer<StatefulResource<GroupAudioInfo>> { markDirty(it) }
    private val groupLock = Any()

    private val charmCache = mutableMapOf<Int, Charm>()
    private val charmLock = Any()

    protected val dirtyFlag get() = dirty
    protected val itemMap get() = items

    override fun getLiveItems() = liveItems

    protected fun notifyListeners(snapshot: List<ChatsDisplayItem>) {
        listeners.forEach { observer -> observer.onSnapshot(snapshot) }
    }

    /**
     * Marking dirty after the load means the first poll rebuilds, and the loop starts only once
     * items exist.
     */
    protected fun initialize() {
        loadItems()

        dirty.set(true)

        startPeriodicRefresh()
    }

    abstract fun loadItems()

    /**
     * Only pauses the polling loop; stored items and selection are kept, and reload resumes it.
     */
    override fun clear2() {
        paused = true
    }

    /**
     * Updates push-registration state for the ids and marks dirty so the next poll shows it.
     */
    override fun loadItems(ids: Collection<Long>, pushRegistered: Boolean) {
        ProfileIds.setPushRegisteredForIds(ids, pushRegistered)
        dirty.set(true)
    }

    override fun removeObserver(listener: ChatDisplayItemRepo.ChatDisplayRepoObserver) {
        listeners.remove(listener)
    }

    open val isVisible: Boolean
        get() = visible

    /**
     * Builds a fresh display item on every call from the stored raw item and its selection state,
     * and returns null for unknown identifiers.
     */
    override fun getItem(identifier: ContactableIdentifier): ChatsDisplayItem? {
        val item = items[identifier]
        return item?.let { createItem(it, selectedIds.contains(identifier)) }
    }

    override fun refresh() {
        selectedIds.clear()
        getLiveItems().postValue(selectedIds)
        dirty.set(true)
    }

    override fun addItems(ids: Collection<ContactableIdentifier>) {
        ids.forEach(favouritesManager::addFavorite)
        dirty.set(true)
    }

    override fun removeItems(ids: Collection<ContactableIdentifier>) {
        ids.forEach(favouritesManager::removeFavorite)
        dirty.set(true)
    }

    override fun addObserver(listener: ChatDisplayItemRepo.ChatDisplayRepoObserver) {
        listeners.add(listener)
    }

    /**
     * Toggles selection: an unselected id is added, a selected one is removed, and the result is
     * posted.
     */
    override fun removeItem(item: ContactableIdentifier) {
        if (!selectedIds.remove(item))
            selectedIds.add(item)
        getLiveItems().postValue(selectedIds)
        dirty.set(true)
    }

    override fun reload() {
        paused = false
    }

    override fun size() = items.size

    override fun setVisible(value: Boolean) {
        Logger.debug(TAG, "visible: = $value $this")
        visible = value
    }

    override fun start() {
        loggedInUser.observeUpdates()
            .onEach { currentUserId = it.id }
            .launchIn(scope)
        favouritesManager.addListener(favouritesListener)
        initialize()
    }

    /**
     * Cancelling the scope ends the polling loop, the user-id collector and pending charm fetches;
     * anything launched into it afterwards is cancelled at once.
     */
    override fun stop() {
        favouritesManager.removeListener(favouritesListener)
        clearGroupLiveData()
        scope.cancel()
    }

    protected fun clearGroupLiveData() {
        Logger.debug(TAG, "clearGroupAudioProfileLive: $this")
        synchronized(groupLock) {
            groupLiveData.values.forEach {
                Logger.warn(TAG, "calling $it.removeObserver")
                it.removeObserver(groupObserver)
            }
            groupLiveData.clear()
        }
    }

    /**
     * Returns the cached charm or null. On a miss it starts a fetch. Example: the first call for
     * id 5 returns null, and once the fetch stores it, the next rebuild finds it in the cache.
     */
    protected fun getCharm(charmId: Int?): Charm? {
        var result: Charm? = null
        if (charmId != null) {
            synchronized(charmLock) {
                result = charmCache[charmId]
                if (result == null) {
                    // Fetch the charm in the background; the next refresh picks it up from the cache
                    scope.launch {
                        // first() takes only the first emission. A null result neither fills the
                        // cache nor marks dirty, so a later call tries again.
                        val charm = charmRepo.getCharm(charmId, LanguageRegistry.getDefaultLanguage().id).first()
                        if (charm != null) {
                            synchronized(charmLock) {
                                charmCache[charmId] = charm
                            }
                            dirtyFlag.set(true)
                        }
                    }
                }
            }
        }
        return result
    }

    abstract fun createItem(item: T, selected: Boolean): ChatsDisplayItem

    /**
     * getOrPut creates the LiveData once per group. Registering the observer is posted to the main
     * thread because LiveData.observeForever must run there.
     */
    protected fun getGroupLive(groupId: Long): LiveData<StatefulResource<GroupAudioInfo>> {
        return synchronized(groupLock) {
            groupLiveData.getOrPut(groupId) {
                audioProfileRepo.getItem(groupId).also {
                    mainHandler.post { observeGroupOnMain(it) }
                }
            }
        }
    }

    private fun observeGroupOnMain(liveData: LiveData<StatefulResource<GroupAudioInfo>>) {
        synchronized(groupLock) {
            // Skips LiveData that clearGroupLiveData removed between the post and this run, so no
            // orphan observer is attached.
            if (!groupLiveData.containsValue(liveData)) return
            Logger.warn(TAG, "calling $liveData.observeForever")
            liveData.observeForever(groupObserver)
        }
    }

    private fun markDirty(it: StatefulResource<GroupAudioInfo>) {
        dirty.set(true)
    }

    /**
     * The loop runs on the main dispatcher and exits when the scope is cancelled, because delay is
     * cancellable.
     */
    private fun startPeriodicRefresh() {
        // Polls every 100 ms and rebuilds while visible and not paused
        scope.launch(Dispatchers.Main) {
            delay(100L)
            while (true) {
                // isVisible is open, so subclasses can add their own gating to the rebuild.
                if (isVisible && !paused) {
                    reloadItems()
                }
                delay(100L)
            }
        }
    }

    abstract fun reloadItems()

    companion object {

        private val TAG = ChatsDisplayItemRepoBase::class.java.simpleName
    }
}
