/*
 * Keeps the logged-in user's favorite contacts and groups in a DAO-backed store and mirrors them
 * into a state flow of identifiers. refresh() follows the profile flow, switches to the DAO's
 * favorites query for each profile id, and publishes the entries; every isFavorite check reads
 * that cached snapshot, not the database. Writes are launched on the IO dispatcher in the provided
 * scope and then notify registered listeners, either per item or all at once. Contact and group
 * repo callbacks keep the store in step with removals, bans and bulk loads. Add and bulk-load
 * paths skip work when the user id is -1.
 */
package com.norverex.android.base.favorites

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.subscriptions.ContactListEntry
import com.norverex.android.base.subscriptions.ContactListListener
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListEntry
import com.norverex.android.base.subscriptions.GroupListListener
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.core.constants.UserStatuses
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class FavoritesManagerImpl(
    favoriteDatabase: FavoriteDatabase,
    private val loggedInUser: ProfileStateSource,
    contactListRepo: ContactListRepo,
    groupListRepo: GroupListRepo,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : FavoriteManager {

    private val favoriteDao = favoriteDatabase.getFavoriteDao()
    /**
     * Copy-on-write lets listeners be added or removed while notifications iterate on IO threads;
     * each forEach walks a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<FavoriteListener>()

    /**
     * Collection job started by refresh(); while it is non-null and not cancelled, refresh() does
     * not start a second collector.
     */
    private var reInitJob: Job? = null

    /**
     * Starts empty, so every isFavorite call returns false until the first DAO emission arrives.
     */
    private val _favoritesState = MutableStateFlow(listOf<ContactableIdentifier>())

    init {
        // Starts mirroring stored favorites as soon as the manager is constructed.
        refresh()
        contactListRepo.addListener(object : ContactListListener {
            override fun onSubscriberRemoved(subscriberId: Long) {
                // isGroup is false here, so only the contact entry with this id is deleted, not a
                // group sharing the same numeric id.
                removeFavorite(loggedInUser.observeUpdates().value.id, subscriberId, false)
            }

            override fun onContactsLoaded(contacts: List<ContactListEntry>) {
                scopeProvider.scope.launch(ioDispatcher) {
                    val userId = loggedInUser.observeUpdates().value.id
                    if (userId != -1L) {
                        val subscriberIds = contacts.map { it.subscriberId }
                        // The whole loaded id list goes to replaceFavorites for this user, and
                        // listeners get one bulk callback instead of one per contact.
                        favoriteDao.replaceFavorites(userId, subscriberIds)
                        notifyAllListeners()
                    }
                }
            }

            override fun onContactUpdated(contactListEntry: ContactListEntry) {
            }
        })
        groupListRepo.addListener(object : GroupListListener {
            override fun onGroupUpdated(groupListEntry: GroupListEntry) {}

            override fun onGroupAdded(groupListEntry: GroupListEntry) {
                // Remove group from favorites if we are banned
                if (UserStatuses.fromServerValue(groupListEntry.myCapabilities) == UserStatuses.BAN) {
                    removeFavorite(
                        loggedInUser.observeUpdates().value.id,
                        groupListEntry.groupId,
                        true
                    )
                }
            }

            override fun onGroupRemoved(groupId: Long) {
                removeFavorite(loggedInUser.observeUpdates().value.id, groupId, true)
            }

            override fun onGroupsLoaded(groups: List<GroupListEntry>) {
                scopeProvider.scope.launch(ioDispatcher) {
                    val userId = loggedInUser.observeUpdates().value.id
                    if (userId != -1L) {
                        val groupIds = groups.map { it.groupId }
                        // Loaded groups go through insertFavorites, unlike contacts, which use
                        // replaceFavorites.
                        favoriteDao.insertFavorites(userId, groupIds)
                        notifyAllListeners()
                    }
                }
            }
        })
    }

    /**
     * Returns before the insert runs; listeners hear isFavorite true only after the insert
     * completes on the IO dispatcher.
     */
    private fun addFavorite(userId: Long, id: Long, isGroup: Boolean) {
        scopeProvider.scope.launch(ioDispatcher) {
            favoriteDao.insert(FavoriteEntry(userId, id, isGroup))
            notifyListeners(id, isGroup, true)
        }
    }

    private fun removeFavorite(userId: Long, id: Long, isGroup: Boolean) {
        scopeProvider.scope.launch(ioDispatcher) {
            favoriteDao.delete(FavoriteEntry(userId, id, isGroup))
            notifyListeners(id, isGroup, false)
        }
    }

    private fun notifyListeners(id: Long, isGroup: Boolean, isFavorite: Boolean) {
        val contactableIdentifier = ContactableIdentifier(id, isGroup)
        listeners.forEach { it.onFavoriteChanged(contactableIdentifier, isFavorite) }
    }

    private fun notifyAllListeners() {
        listeners.forEach { it.onFavoritesChanged() }
    }

    /**
     * Returns the same instance that refresh() writes to, not a read-only copy.
     */
    override fun observeFavorites(): MutableStateFlow<List<ContactableIdentifier>> = _favoritesState

    /**
     * Emits the cached state first, then only per-item changes matching both id and isGroup; bulk
     * onFavoritesChanged calls are ignored, so bulk loads produce no emission here.
     */
    override fun observeFavorite(id: Long, isGroup: Boolean): Flow<Boolean> = callbackFlow {
        val listener = object : FavoriteListener {
            override fun onFavoritesChanged() {}

            override fun onFavoriteChanged(contactableIdentifier: ContactableIdentifier, isFavorite: Boolean) {
                if (contactableIdentifier.id == id && contactableIdentifier.isGroup == isGroup)
                    try {
                        trySend(isFavorite)
                    } catch (_: Exception) { }
            }
        }
        // Registering before the initial read means a change arriving during startup is still
        // delivered.
        addListener(listener)
        try {
            val favorite = isFavoriteById(id, isGroup)
            trySend(favorite)
        } catch (_: Exception) { }
        awaitClose { removeListener(listener) }
    }

    override fun addFavorite(contactableIdentifier: ContactableIdentifier) {
        val userId = loggedInUser.observeUpdates().value.id
        if (userId != -1L) {
            addFavorite(userId, contactableIdentifier.id, contactableIdentifier.isGroup)
        }
    }

    // Toggles the favorite state of the given contactable
    override fun addFavorite(id: Long, isGroup: Boolean) {
        val userId = loggedInUser.observeUpdates().value.id
        if (userId != -1L) {
            // The choice uses the cached snapshot: if contact 5 is in it, the call removes it,
            // otherwise inserts it; a write still pending on the IO dispatcher is not yet visible
            // here.
            if (isFavoriteById(id, isGroup)) {
                removeFavorite(userId, id, isGroup)
            } else {
                addFavorite(userId, id, isGroup)
            }
        }
    }

    override fun isFavorite(contactableIdentifier: ContactableIdentifier): Boolean {
        return _favoritesState.value.contains(contactableIdentifier)
    }

    override fun refresh() {
        // A job that finished without being cancelled is not restarted.
        if (reInitJob == null || reInitJob?.isCancelled == true) {
            // flatMapLatest cancels the previous user's query when the profile changes, so the
            // state only ever holds the current user's entries.
            reInitJob = loggedInUser.observeUpdates()
                .flatMapLatest { userProfile ->
                    favoriteDao.observeFavoritesFor(userProfile.id)
                }
                .distinctUntilChanged()
                .conflate()
                .onEach {
                    _favoritesState.value = it.map { favoriteEntry ->
                        ContactableIdentifier(favoriteEntry.id, favoriteEntry.isGroup)
                    }
                }
                .flowOn(ioDispatcher)
                .launchIn(scopeProvider.scope)
        }
    }

    override fun addListener(listener: FavoriteListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: FavoriteListener) {
        listeners.remove(listener)
    }

    /**
     * Uses the given userId rather than the logged-in one, launches one insert and one listener
     * callback per item, and removes nothing absent from the list.
     */
    override fun setFavorites(userId: Long, favorites: List<ContactableIdentifier>) {
        favorites.forEach {
            addFavorite(userId, it.id, it.isGroup)
        }
    }

    override fun removeFavorite(id: Long, isGroup: Boolean) {
        // Takes whatever id the profile currently holds, with no -1 check, before launching the
        // delete.
        removeFavorite(loggedInUser.observeUpdates().value.id, id, isGroup)
    }

    override fun removeFavorite(contactableIdentifier: ContactableIdentifier) {
        removeFavorite(contactableIdentifier.id, contactableIdentifier.isGroup)
    }

    override fun isFavorite(contactable: Profile): Boolean {
        return isFavorite(ContactableIdentifier(contactable))
    }

    override fun addFavorite(contactable: Profile) {
        addFavorite(contactable.id, contactable.isGroup)
    }

    override fun removeFavorite(contactable: Profile) {
        removeFavorite(contactable.id, contactable.isGroup)
    }

    /**
     * Goes through the same in-memory snapshot as isFavorite, not a database lookup.
     */
    override fun isFavoriteById(id: Long, isGroup: Boolean): Boolean {
        return isFavorite(ContactableIdentifier(id, isGroup))
    }
}
