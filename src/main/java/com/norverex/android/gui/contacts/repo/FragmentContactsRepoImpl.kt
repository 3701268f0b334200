/*
 * Builds the contacts list: each contact list entry is paired with its presence profile and
 * blocked flag in the base itemMap, keyed by ContactableIdentifier, and reloadItems turns these
 * records into sorted ChatsDisplayItem rows grouped under favourites, online, offline and bots
 * headers. Contact list and blocked list listeners, attached in start and detached in stop, and
 * per-contact profile subscriptions edit itemMap and set dirtyFlag, so the list is rebuilt only
 * after a change. Section visibility comes from ContactDataStore flows collected into
 * selectionStates, and onContactRemoved flips a section's stored visibility. profileCache keeps
 * one profile callback per listed contact, so addContact subscribes a contact only once.
 */
package com.norverex.android.gui.contacts.repo

import contactsections.ContactSectionIds
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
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
import com.norverex.android.datastore.ContactDataStore
import com.norverex.android.datastore.ContactDataStore.Section
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.chatsdisplay.repo.ChatsDisplayItemRepoBase
import com.norverex.android.gui.util.ActivityUtils
import com.norverex.common.Logger
import com.norverex.core.constants.PresenceStatus2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Concrete repo that sources items from:
 *
 *  - [ContactListRepo]  — Manages the list of Ids for each contact
 *  - [PresenceProfileStorage]  — Manages profiles for Ids
 *  - [BlockedListRepo]  — Manages list of Ids that are blocked
 *
 *  Presents them according to the filters configured in [ContactDataStore]
 *
 */
internal class FragmentContactsRepoImpl(
    appContext: NorverexApplication,
    audioProfileRepo: GroupAudioRepository,
    loggedInUser: ProfileStateSource,
    private val contactListRepo: ContactListRepo,
    private val blockedListRepo: BlockedListRepo,
    private val subscriberRepo: PresenceProfileStorage,
    charmRepo: CharmRepo,
    favouritesManager: FavoriteManager,
    private val contactsListDataStore: ContactDataStore,
    ioDispatcher: CoroutineDispatcher
) :
    ChatsDisplayItemRepoBase<ContactEntryWithProfile>(audioProfileRepo, loggedInUser, favouritesManager, charmRepo, ioDispatcher),
    ContactsCallback {

    /**
     * Visibility per section, all true at first and then overwritten by the datastore flows
     * collected in init; a concurrent map because that collector writes it while reloadItems reads
     * it.
     */
    private val selectionStates = ConcurrentHashMap<Section, Boolean>().also { map ->
        Section.values().forEach {
            map[it] = true
        }
    }

    private val executor = Executors.newSingleThreadExecutor()
    private val profileCache = mutableMapOf<ContactableIdentifier, ProfileCallback<Subscriber>>()

    /**
     * Merges one observe flow per Section, so a change to any section's filter arrives paired with
     * its section; each change stores the state and marks the list dirty so the next reloadItems
     * re-filters. Collection runs in the base scope.
     */
    init {
        Section.values()
            .map { section ->
                // Emit all state changes of the filter as Pair<Section, State>
                contactsListDataStore.observe(section)
                    .map { state -> section to state }
            }
            .asFlow()
            .flattenMerge()
            .onEach { (section, state) ->
                selectionStates[section] = state
                dirtyFlag.set(true)
            }
            .launchIn(scope)
    }

    /**
     * Merge rule for addContact: when the identifier already has a record, its profile and blocked
     * flag are kept and only the contact list entry is replaced; the freshly built record with its
     * null profile is discarded.
     */
    private class MergeEntryFunction(private val entry: ContactListEntry) : (ContactEntryWithProfile, ContactEntryWithProfile) -> ContactEntryWithProfile {
        override fun invoke(prev: ContactEntryWithProfile, new: ContactEntryWithProfile) = prev.copy(entry = entry)
    }

    /**
     * Listens for changes to the underlying contact list.
     */
    private val contactListListener = object : ContactListListener {

        override fun onContactsLoaded(contacts: List<ContactListEntry>) {
            rebuildContacts(contacts)
        }

        override fun onContactUpdated(contactListEntry: ContactListEntry) {
            addContact(contactListEntry)
        }

        override fun onSubscriberRemoved(userId: Long) {
            executor.run {
                val identifier = ContactableIdentifier(userId, false)
                // Only a contact actually present is cleaned up: the selection is republished if
                // it held this id, its profile callback leaves the cache and the list is marked
                // dirty; an unknown id changes nothing.
                if (itemMap.remove(identifier) != null) {
                    if (selectedIds.remove(identifier)) {
                        getLiveItems().postValue(selectedIds)
                    }

                    profileCache.remove(identifier)
                    dirtyFlag.set(true)
                }
            }
        }
    }

    /**
     * Listens for changes to the blocked list.
     */
    private val blockedListListener = object : BlockedListListener {
        // Blocked-list events map onto isBlocked; setContactSelected ignores ids that are not in
        // the contact list.
        override fun onUserUpdated(blockedListEntry: BlockedListEntry) {
            setContactSelected(blockedListEntry.subscriberId, true)
        }

        override fun onUserRemoved(userId: Long) {
            setContactSelected(userId, false)
        }

        // Full replacement: afterwards each contact is blocked exactly when its id is in the new
        // list.
        override fun onUsersReplaced(entries: List<BlockedListEntry>) {
            applySelection(entries.map { it.subscriberId })
        }
    }

    /**
     * Header sorts are even (0, 2, 4, 6) and createItem gives each contact the odd value just
     * above its header (1, 3, 5, 7), so after sorting every header sits directly before its own
     * contacts.
     */
    private val favoritesHeader = ChatsDisplayItem(
        id = ContactSectionIds.favouritesId(),
        sort = 0L,
        name = appContext.getString(StringResources.favourites)
    )
    private val onlineHeader = ChatsDisplayItem(
        id = ContactSectionIds.onlineId(),
        sort = 2L,
        name = appContext.getString(StringResources.online)
    )
    private val offlineHeader = ChatsDisplayItem(
        id = ContactSectionIds.offlineId(),
        sort = 4L,
        name = appContext.getString(StringResources.offline)
    )
    private val botsHeader = ChatsDisplayItem(
        id = ContactSectionIds.botsId(),
        sort = 6L,
        name = appContext.getString(StringResources.bots)
    )

    override fun reloadItems() {
        // getAndSet clears the flag atomically; a change arriving during the rebuild sets it again
        // and is left for the next call instead of being lost.
        if (dirtyFlag.getAndSet(false)) {
            val items = mutableListOf<ChatsDisplayItem>()

            // Comparing with false treats a section missing from the map as visible.
            val favoritesVisible = selectionStates[Section.FAVORITES] != false
            val onlineVisible = selectionStates[Section.ONLINE] != false
            val offlineVisible = selectionStates[Section.OFFLINE] != false
            val botsVisible = selectionStates[Section.BOTS] != false

            var hasFavorites = false
            var hasOnline = false
            var hasOffline = false
            var hasBots = false

            // Each contact lands in exactly one bucket, tested in the order favourite, privileged,
            // online, offline; the has flags are set even when the section is hidden.
            itemMap.forEach { (id, contact) ->
                val displayItem = createItem(
                    item = contact,
                    isSelected = selectedIds.contains(id)
                )

                if (displayItem.favourite == true) {
                    hasFavorites = true
                    if (favoritesVisible) {
                        items += displayItem
                    }
                } else if (displayItem.isPrivileged()) {
                    hasBots = true
                    if (botsVisible) {
                        items += displayItem
                    }
                } else if (displayItem.isOnline()) {
                    hasOnline = true
                    if (onlineVisible) {
                        items += displayItem
                    }
                } else {
                    hasOffline = true
                    if (offlineVisible) {
                        items += displayItem
                    }
                }
            }

            // A header is added for every non-empty section, shown or hidden, with selected
            // carrying that section's visibility.
            if (hasFavorites) {
                items += favoritesHeader.copy(selected = favoritesVisible)
            }

            if (hasOnline) {
                items += onlineHeader.copy(selected = onlineVisible)
            }

            if (hasOffline) {
                items += offlineHeader.copy(selected = offlineVisible)
            }

            if (hasBots) {
                items += botsHeader.copy(selected = botsVisible)
            }

            // Example: favourite "Zed" (sort 1) and online "Amy" (sort 3) give favourites header
            // 0, Zed, online header 2, Amy; the name only orders rows that share a sort value.
            items.sortWith(
                compareBy(ChatsDisplayItem::sort)
                    .thenBy(ChatsDisplayItem::name)
            )
            notifyListeners(items)
        }
    }

    /**
     * Takes the section from the header id and stores the opposite of its current visibility,
     * where a missing state counts as visible and so becomes hidden; selectionStates and the list
     * then update through the flow collected in init.
     */
    override fun onContactRemoved(userId: Long) {
        val section = ContactSectionIds.sectionFor(userId)

        contactsListDataStore.setSelected(
            section = section,
            selected = !(selectionStates[section] ?: true)
        )
    }

    /**
     * Maps contact list entries into UI models.
     */
    override fun createItem(
        item: ContactEntryWithProfile,
        isSelected: Boolean,
    ): ChatsDisplayItem {
        // Null when there is no profile yet, so such a contact sorts as offline.
        val online = item.profile?.let {
            val status = PresenceStatus2.fromCode(it.onlineState)
            ActivityUtils.checkProfile(status)
        }

        val favourite = favouritesManager.isFavoriteById(item.entry.subscriberId, false)

        val isBot = item.profile?.let { SubscriberUtils.isBot(it) }
        val charm = getCharm(
            item.profile?.charmId
        )

        // Favourite wins over bot, and bot over online; each value sits just after its header's
        // sort.
        val sort = if (favourite == true) {
            1L
        } else if (isBot == true) {
            7L
        } else if (online == true) {
            3L
        } else {
            5L
        }

        // The name falls back to the entry's nickName until a profile with a name has loaded.
        return ChatsDisplayItem(
            id = item.entry.subscriberId,
            iconInfo = item.profile?.iconInfo,
            name = item.profile?.name ?: item.entry.nickName,
            onlineStatus = item.profile?.let { PresenceStatus2.fromCode(it.onlineState) },
            favourite = favourite,
            reputation = item.profile?.let {
                // A hidden reputation is reported as a fixed -10 instead of the profile value.
                if (SubscriberUtils.hasHiddenReputation(it)) {
                    -10
                } else {
                    it.reputation.toInt()
                }
            },
            privileges = item.profile?.privileges,
            isBlocked = item.isBlocked,
            charm = charm,
            sort = sort,
            selected = isSelected,
            messageText = item.profile?.description ?: "",
        )
    }

    /**
     * A full rebuild from the repo's current entries.
     */
    override fun loadItems() {
        rebuildContacts(contactListRepo.entries)
    }

    /**
     * Listeners are attached before the base start and detached only after the base stop.
     */
    override fun start() {
        contactListRepo.addListener(contactListListener)
        blockedListRepo.addListener(blockedListListener)
        super.start()
    }

    override fun stop() {
        super.stop()
        contactListRepo.removeListener(contactListListener)
        blockedListRepo.removeListener(blockedListListener)
    }

    /**
     * Applies changes to blocked list for subscribers in this repo.
     */
    private fun applySelection(list: List<Long>) {
        // ids is a List, so each contact costs a linear scan of the blocked ids.
        itemMap.replaceAll(ReplaceSelectionFunction(list))
        dirtyFlag.set(true)
    }

    /**
     * Sets the user blocked state to [blocked]
     */
    private fun setContactSelected(userId: Long, blocked: Boolean) {
        val contactableIdentifier = ContactableIdentifier(userId, false)
        // Unknown ids are ignored and leave the dirty flag alone.
        itemMap[contactableIdentifier]?.let { ce ->
            itemMap[contactableIdentifier] = ce.copy(isBlocked = blocked)
            dirtyFlag.set(true)
        }
    }

    /**
     * Adds a contact list entry to the repo.
     */
    private fun addContact(entry: ContactListEntry) {
        val identifier = ContactableIdentifier(entry.subscriberId, false)
        // A new record starts with no profile and the blocked state read from blockedListRepo at
        // this moment.
        val record = ContactEntryWithProfile(
            entry,
            null,
            blockedListRepo.isSubscriberBlocked(entry.subscriberId)
        )
        itemMap.merge(
            identifier,
            record,
            MergeEntryFunction(entry)
        )
        // Subscribes at most once per identifier; later updates to the same contact reuse the
        // cached callback.
        if (!profileCache.containsKey(identifier)) {
            profileCache[identifier] = loadProfile(identifier)
        }
        dirtyFlag.set(true)
    }

    /**
     * Replaces all items in the current list with the entries provided.
     */
    private fun rebuildContacts(contacts: List<ContactListEntry>) {
        // Profiles already loaded for contacts that remain are carried over, so their rows keep
        // details until the subscription reports; the blocked flag is re-read for every entry. If
        // a subscriberId repeats, the later entry wins when putAll fills the map.
        val newItems = contacts.map { entry ->
            val contactableId = ContactableIdentifier(entry.subscriberId, false)
            val profile = itemMap[contactableId]?.profile
            contactableId to ContactEntryWithProfile(entry, profile, blockedListRepo.isSubscriberBlocked(entry.subscriberId))
        }

        // Clearing before putAll drops every contact missing from the new list.
        itemMap.clear()
        itemMap.putAll(newItems)

        // Rebuild profile cache
        val newCache = itemMap.entries.associate { (id, _) ->
            val cached = profileCache[id]
            // Existing callbacks are reused without subscribing again; only identifiers new to the
            // list go through loadProfile, and callbacks of dropped contacts go with the old
            // cache.
            id to (cached ?: loadProfile(id))
        }

        profileCache.clear()
        profileCache.putAll(newCache)

        // Every rebuild resets the selection and posts the empty set to the live items.
        selectedIds.clear()
        getLiveItems().postValue(selectedIds)

        dirtyFlag.set(true)
    }

    /**
     * Loads the profile for the given user Id
     */
    private fun loadProfile(id: ContactableIdentifier): ProfileCallback<Subscriber> {
        // Runs on each profile delivery: writes the profile into the contact's record while the
        // contact is listed, otherwise drops its cached callback; the list is marked dirty either
        // way.
        fun updateSubscriber(user: Subscriber) {
            val identifier = ContactableIdentifier(user)
            itemMap[identifier]?.let { ce ->
                itemMap[identifier] = ce.copy(profile = user)
            } ?: profileCache.remove(identifier) // drop the cached callback of a contact that is gone
            dirtyFlag.set(true)
        }

        // A cached callback for this id is reused, so a repeated call subscribes the same object
        // again rather than creating a second one.
        val callback = profileCache[id] ?: object :
            ProfileCallback<Subscriber> {
            override fun onProfileLoaded(profile: Subscriber) {
                onProfileUpdated(profile)
            }

            override fun onProfileUpdated(profile: Subscriber) {
                updateSubscriber(profile)
            }

            // An unavailable profile is only logged; the record keeps whatever profile it already
            // had.
            override fun onProfileUnavailable(userId: Long) {
                Logger.info(TAG, "failedToRetrieveProfile()")
            }
        }
        subscriberRepo.subscribe(id.id, callback)
        return callback
    }

    /**
     * Used by applySelection: sets isBlocked to whether the record's numeric id appears in ids,
     * leaving entry and profile untouched.
     */
    private class ReplaceSelectionFunction(private val ids: List<Long>) : (ContactableIdentifier, ContactEntryWithProfile) -> ContactEntryWithProfile {
        override fun invoke(id: ContactableIdentifier, record: ContactEntryWithProfile): ContactEntryWithProfile {
            val selected = ids.contains(id.id)
            return record.copy(isBlocked = selected)
        }
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        val TAG = FragmentContactsRepoImpl::class.java.simpleName
    }
}
