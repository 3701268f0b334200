/*
 * Keeps the blocked-users screen's data as one map of display entries keyed by identifier, fed by
 * blocked-list events, contact-list events and profile loads. Each of those updates is applied
 * only as a task on a single-thread executor, so the map and the profile-callback cache change one
 * task at a time, in submission order. Each applied change sets the dirty flag. reloadItems clears
 * the flag, builds display items on the same executor and waits for them. It then sorts verified
 * profiles first and passes the list to notifyListeners. A full replacement of the blocked list
 * also clears the selection.
 */
package com.norverex.android.gui.blocked.repo

import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.charmId
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.BlockedListEntry
import com.norverex.android.base.subscriptions.BlockedListListener
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListEntry
import com.norverex.android.base.subscriptions.ContactListListener
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.chatsdisplay.repo.ChatsDisplayItemRepoBase
import com.norverex.common.Logger
import com.norverex.core.constants.PresenceStatus2
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

private val TAG: String = BlockedListViewRepo::class.java.simpleName

internal class BlockedListViewRepo(
    audioProfileRepo: GroupAudioRepository,
    loggedInUser: ProfileStateSource,
    private val blockedListRepo: BlockedListRepo,
    private val contactListRepo: ContactListRepo,
    private val subscriberRepo: PresenceProfileStorage,
    charmRepo: CharmRepo,
    favouritesManager: FavoriteManager,
    dispatcherIO: CoroutineDispatcher
) : ChatsDisplayItemRepoBase<BlockedEntryWithProfile>(
    audioProfileRepo,
    loggedInUser,
    favouritesManager,
    charmRepo,
    dispatcherIO
) {

    /** bg executor used to read/update data, write access to [itemMap] and [profileCache] must be done within this executor */
    private val executor = Executors.newSingleThreadExecutor()

    /** write access to [itemMap] and [profileCache] must be done within [executor] */
    private val profileCache = mutableMapOf<ContactableIdentifier, ProfileCallback<Subscriber>>()

    /**
     * Adds or refreshes one blocked user on the executor. A new identifier gets an entry with no
     * profile and a fresh contact check, and its profile subscription starts. A known identifier
     * keeps its loaded profile and contact flag.
     */
    private fun scheduleBlockedEntry(blockedListEntry: BlockedListEntry) {
        executor.execute {
            val contactableIdentifier =
                ContactableIdentifier(blockedListEntry.subscriberId, false)
            val displayItem = BlockedEntryWithProfile(
                entry = blockedListEntry,
                profile = null,
                isContact = contactListRepo.isSubscriberAContact(contactableIdentifier.id)
            )
            // merge stores displayItem only when the key is absent; otherwise the lambda keeps the
            // current profile and isContact and swaps in the new entry, so an update never drops a
            // loaded profile.
            itemMap.merge(contactableIdentifier, displayItem) { current, _ ->
                current.copy(entry = blockedListEntry)
            }
            // Guarded so repeated updates for the same user do not subscribe to the profile store
            // again.
            if (!profileCache.contains(contactableIdentifier)) {
                profileCache[contactableIdentifier] = loadProfile(contactableIdentifier)
            }
            dirtyFlag.set(true)
        }
    }

    private val blockedListener = object : BlockedListListener {
        // Ignores ids not in the map. For a user that is present, it drops that user's selection
        // (republishing selectedIds only when it changed) and forgets the cached profile callback.
        override fun onUserRemoved(id: Long) {
            executor.execute {
                val contactableIdentifier = ContactableIdentifier(id, false)
                if (itemMap.remove(contactableIdentifier) != null) {
                    if (selectedIds.remove(contactableIdentifier)) {
                        getLiveItems().postValue(selectedIds)
                    }
                    profileCache.remove(contactableIdentifier)
                    dirtyFlag.set(true)
                }
            }
        }

        override fun onUserUpdated(blockedListEntry: BlockedListEntry) {
            scheduleBlockedEntry(blockedListEntry)
        }

        override fun onUsersReplaced(entries: List<BlockedListEntry>) {
            scheduleBlockedUsers(entries)
        }
    }
    /**
     * Contact changes only adjust isContact on users already in the blocked map;
     * scheduleBlockedFlag ignores ids that are not in it.
     */
    private val contactListener = object : ContactListListener {
        override fun onSubscriberRemoved(id: Long) {
            scheduleBlockedFlag(id, false)
        }

        override fun onContactUpdated(listEntry: ContactListEntry) {
            scheduleBlockedFlag(listEntry.subscriberId, true)
        }

        // A full contact load recomputes every entry's flag, so blocked users absent from the list
        // become non-contacts.
        override fun onContactsLoaded(contacts: List<ContactListEntry>) {
            scheduleContactSelection(
                contacts.map { listEntry ->
                    listEntry.subscriberId
                }
            )
        }
    }

    /**
     * Listeners are added before super.start() and removed only after super.stop(), so events keep
     * arriving for the whole time the base class is started.
     */
    override fun start() {
        blockedListRepo.addListener(blockedListener)
        contactListRepo.addListener(contactListener)
        super.start()
    }

    override fun stop() {
        super.stop()
        blockedListRepo.removeListener(blockedListener)
        contactListRepo.removeListener(contactListener)
    }

    /**
     * Rebuilds the whole map from the blocked repo's current entries through the full-replacement
     * path, which also clears the selection.
     */
    override fun loadItems() {
        scheduleBlockedUsers(blockedListRepo.entries)
    }

    override fun createItem(item: BlockedEntryWithProfile, selected: Boolean): ChatsDisplayItem {
        // Inside run, this is the profile and may be null. Every profile-derived field then
        // becomes null, except name, which falls back to the entry's nickname, and messageText,
        // which falls back to an empty string.
        return item.profile.run {
            val favourite = favouritesManager.isFavoriteById(item.entry.subscriberId, false)
            val verified = this?.let(SubscriberUtils::isVerified)
            val charm = getCharm(this?.charmId)
            // Presence is always ONLINE here. A hidden reputation shows as -10; otherwise the
            // profile reputation is shown as an Int. sort is 0 only for a verified profile and 1
            // for an unverified or not-yet-loaded one, which reloadItems uses to list verified
            // users first.
            ChatsDisplayItem(
                id = item.entry.subscriberId,
                iconInfo = this?.iconInfo,
                name = this?.name ?: item.entry.nickName,
                onlineStatus = PresenceStatus2.ONLINE,
                favourite = favourite,
                reputation = this?.let { profile ->
                    if (SubscriberUtils.hasHiddenReputation(profile)) {
                        -10
                    } else {
                        profile.reputation.toInt()
                    }
                },
                privileges = this?.privileges,
                isContact = item.isContact,
                charm = charm,
                sort = if (verified == true) 0L else 1L,
                messageText = this?.description ?: "",
                selected = selected,
            )
        }
    }

    /**
     * Toggles selection: passing a selected id deselects it, and passing any other id replaces the
     * whole selection with that id. For example, {A} then B gives {B}, and B again gives {}.
     */
    override fun removeItem(item: ContactableIdentifier) {
        if (selectedIds.contains(item)) {
            selectedIds.remove(item)
        } else {
            selectedIds.clear()
            selectedIds.add(item)
        }
        getLiveItems().postValue(selectedIds)
        dirtyFlag.set(true)
    }

    override fun reloadItems() {
        // getAndSet clears the flag atomically, so changes made after this point mark it dirty
        // again for the next reload; if nothing changed, the call returns without work.
        if (!dirtyFlag.getAndSet(false)) {
            return
        }
        // The capacity-one queue hands the snapshot from the executor back to this thread. take()
        // blocks until the task has run after every earlier queued update, so the snapshot
        // reflects them.
        val blockingQueue = LinkedBlockingQueue<MutableList<ChatsDisplayItem>>(1)
        executor.execute {
            val items = mutableListOf<ChatsDisplayItem>()
            itemMap.forEach { entry ->
                items += createItem(entry.value, selectedIds.contains(entry.key))
            }
            blockingQueue.put(items)
        }
        // If the wait is interrupted, the error is logged and an empty list is sorted and sent to
        // listeners instead.
        val itemsSnapshot = try {
            blockingQueue.take()
        } catch (e: InterruptedException) {
            Logger.error(TAG, "Snapshot Blocking Queue interrupted", e)
            mutableListOf()
        }
        // Orders by sort, then by name; compareValues places null before any value. For example,
        // verified "Zed" (sort 0) comes before unverified "Amy" (sort 1), and two unverified names
        // follow natural string order.
        itemsSnapshot.sortWith { l, r: ChatsDisplayItem ->
            var result = compareValues(l.sort, r.sort)
            if (result == 0) {
                result = compareValues(l.name, r.name)
            }
            result
        }
        notifyListeners(itemsSnapshot)
    }

    private fun loadProfile(identifier: ContactableIdentifier): ProfileCallback<Subscriber> {
        // Reuses the cached callback for this identifier when present. Otherwise it builds one
        // that forwards both loaded and updated profiles to scheduleSubscriberUpdate and only logs
        // unavailable ones. It subscribes in both cases.
        val profileCallback = profileCache[identifier] ?: object : ProfileCallback<Subscriber> {
            override fun onProfileUnavailable(id: Long) {
                Logger.info(TAG, "failedToRetrieveProfile()")
            }

            override fun onProfileUpdated(profile: Subscriber) {
                scheduleSubscriberUpdate(profile)
            }

            override fun onProfileLoaded(profile: Subscriber) {
                onProfileUpdated(profile)
            }
        }
        subscriberRepo.subscribe(identifier.id, profileCallback)
        return profileCallback
    }

    private fun scheduleBlockedFlag(id: Long, isContact: Boolean) {
        executor.execute {
            val contactableIdentifier = ContactableIdentifier(id, false)
            // Only entries already in the map change; an id that is not blocked is ignored and
            // leaves the dirty flag untouched.
            itemMap[contactableIdentifier]?.let { item ->
                itemMap[contactableIdentifier] = item.copy(isContact = isContact)
                dirtyFlag.set(true)
            }
        }
    }

    private fun scheduleSubscriberUpdate(subscriber: Subscriber) {
        executor.execute {
            // The lookup matches only if the identifier built from the subscriber equals the one
            // the other methods build from its id with false.
            val identifier = ContactableIdentifier(subscriber)
            val existingItem = itemMap[identifier]
            if (existingItem != null) {
                itemMap[identifier] = existingItem.copy(profile = subscriber)
            } else {
                // A profile that arrives for a user no longer in the map drops that user's cached
                // callback; the dirty flag is still set.
                profileCache.remove(identifier)
            }
            dirtyFlag.set(true)
        }
    }

    private fun scheduleBlockedUsers(blockedUsers: List<BlockedListEntry>) {
        executor.execute {
            // Builds the new entries before touching the map, so profiles already loaded for
            // still-blocked users carry over; new users start with a null profile.
            val newBlockedUsers = blockedUsers.map { blockedListEntry ->
                val identifier = ContactableIdentifier(blockedListEntry.subscriberId, false)
                identifier to BlockedEntryWithProfile(
                    blockedListEntry,
                    itemMap[identifier]?.profile,
                    isContact = contactListRepo.isSubscriberAContact(identifier.id)
                )
            }
            // Replaces rather than merges, so users missing from the new list disappear.
            itemMap.clear()
            itemMap.putAll(newBlockedUsers)
            // Rebuilds the callback cache to hold exactly the current users, reusing existing
            // callbacks so still-blocked users are not subscribed again; callbacks of removed
            // users leave the cache.
            val callbacks = mutableMapOf<ContactableIdentifier, ProfileCallback<Subscriber>>()
            itemMap.keys.forEach { identifier ->
                callbacks[identifier] = profileCache[identifier] ?: loadProfile(identifier)
            }
            profileCache.clear()
            profileCache.putAll(callbacks)
            // A full replacement always empties the selection and republishes it, even when the
            // selected users are still blocked.
            selectedIds.clear()
            getLiveItems().postValue(selectedIds)
            dirtyFlag.set(true)
        }
    }

    private fun scheduleContactSelection(contactIds: List<Long>) {
        executor.execute {
            // Sets isContact from membership in contactIds for every entry; contains scans the
            // list, so the cost grows with map size times contact count.
            itemMap.replaceAll { identifier, item ->
                item.copy(isContact = contactIds.contains(identifier.id))
            }
            dirtyFlag.set(true)
        }
    }
}
