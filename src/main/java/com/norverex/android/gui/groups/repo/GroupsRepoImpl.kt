/*
 * Keeps the user's groups, minus those they are banned from, each paired with its profile once
 * loaded, and turns them into display items split into favorites, own groups and other groups
 * under collapsible headers. Group list events and profile callbacks change itemMap and
 * profileRequests and set dirtyFlag. reloadItems rebuilds and sorts the list only when that flag
 * is set. Each section's expanded state is read from GroupDataStore flows into sectionExpanded,
 * and toggleSection only writes to the store, so the new state comes back through those flows.
 * start registers the group list listener before the base start, and stop removes it after the
 * base stop.
 */
package com.norverex.android.gui.groups.repo

import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.subscriptions.GroupListEntry
import com.norverex.android.base.subscriptions.GroupListListener
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.datastore.GroupDataStore
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.chatsdisplay.repo.ChatsDisplayItemRepoBase
import com.norverex.common.Logger
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.UserStatuses
import app.groups.GroupIds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The opt-in is needed because flattenMerge is a FlowPreview API.
 */
@OptIn(FlowPreview::class)
internal class GroupsRepoImpl(
    appContext: NorverexApplication,
    audioProfileRepo: GroupAudioRepository,
    loggedInUser: ProfileStateSource,
    private val groupListRepo: GroupListRepo,
    private val groupRepo: GroupRepo,
    favouritesManager: FavoriteManager,
    charmRepo: CharmRepo,
    private val groupsListDataStore: GroupDataStore,
    ioDispatcher: CoroutineDispatcher
) : ChatsDisplayItemRepoBase<GroupEntryWithProfile>(
    audioProfileRepo, loggedInUser, favouritesManager, charmRepo, ioDispatcher
), GroupsRepo {

    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Holds one profile callback per group key so that rebuilds reuse an existing subscription
     * callback instead of making a new one.
     */
    private val profileRequests = LinkedHashMap<ContactableIdentifier, ProfileCallback<Group>>()
    /**
     * Every section starts expanded, so all groups show until the data store emits. The flow
     * collector in init writes this map, and reloadItems and toggleSection read it.
     */
    private val sectionExpanded = ConcurrentHashMap<GroupDataStore.Section, Boolean>().apply {
        for (section in GroupDataStore.Section.values()) {
            put(section, true) // Default to expanded
        }
    }

    init {
        // Builds one flow per section, each tagged with its section, so the merged stream says
        // which section changed.
        val sectionFlows = GroupDataStore.Section.values().map { section ->
            groupsListDataStore.observeSection(section).map { expanded -> section to expanded }
        }
        // flattenMerge collects all section flows at once, so a change in any section updates the
        // map and marks the list dirty for the next reloadItems.
        sectionFlows.asFlow().flattenMerge().onEach { (section, expanded) ->
            sectionExpanded[section] = expanded
            dirtyFlag.set(true)
        }.launchIn(scope)
    }

    /**
     * Rebuilds from the snapshot groupListRepo holds now, not from listener events.
     */
    override fun loadItems() {
        rebuildEntries(groupListRepo.groups)
    }

    /**
     * Header sorts 0, 2 and 4 sit between the item sorts 1, 3 and 5 from createItem, so favorites
     * (0, 1) come first, then own groups (2, 3), then other groups (4, 5).
     */
    private val favoritesHeader = ChatsDisplayItem(
        id = GroupIds.favoritesId,
        isGroup = true,
        name = appContext.getString(StringResources.favorites),
        favourite = true,
        sort = 0,
    )
    private val myGroupsHeader = ChatsDisplayItem(
        id = GroupIds.myGroupsId,
        isGroup = true,
        name = appContext.getString(StringResources.my_groups),
        sort = 2,
        adminStatus = UserStatuses.OWNER,
    )
    /**
     * toggleSection gets a header's id and maps it back to a section through GroupIds.toKind.
     */
    private val otherGroupsHeader = ChatsDisplayItem(
        id = GroupIds.otherGroupsId,
        isGroup = true,
        name = appContext.getString(StringResources.other_groups),
        sort = 4,
    )

    /**
     * Builds a display item from the group list entry, the profile (null until loaded, so the name
     * falls back to entry.groupName), the favorite flag and the live audio data.
     */
    override fun createItem(
        item: GroupEntryWithProfile,
        selected: Boolean
    ): ChatsDisplayItem {
        val groupId = item.entry.groupId
        val favourite = favouritesManager.isFavoriteById(groupId, true)
        val adminStatus = UserStatuses.fromServerValue(item.entry.myCapabilities)
        val groupLive = getGroupLive(groupId).value
        val audioEnabled = groupLive?.resource?.profile?.enabled
        val broadcastCount = groupLive?.resource?.count
        // Null live data leaves audioEnabled null and audioActive false; audio counts as active
        // only when enabled is true and at least one broadcaster is counted.
        val audioActive =
            audioEnabled == true && broadcastCount != null && broadcastCount.broadcasterCount > 0
        // Favorite wins over ownership, so an owned favorite gets sort 1 and lands in the
        // favorites section.
        val sort = when {
            favourite -> 1L
            adminStatus == UserStatuses.OWNER -> 3L
            else -> 5L
        }
        val name = item.profile?.name ?: item.entry.groupName
        val icon = item.profile?.iconInfo
        val count = item.profile?.members
        val premium = item.profile?.premium
        val isPushRegistered = ProfileIds.isPushRegistered(groupId)
        val verification = item.profile?.verificationTier
        return ChatsDisplayItem(
            id = groupId,
            isGroup = true,
            iconInfo = icon,
            name = name,
            onlineStatus = PresenceStatus2.ONLINE,
            favourite = favourite,
            sort = sort,
            count = count,
            audioEnabled = audioEnabled,
            audioActive = audioActive,
            premium = premium,
            adminStatus = adminStatus,
            alert = isPushRegistered,
            selected = selected,
            verification = verification,
        )
    }

    override fun reloadItems() {
        // getAndSet clears the flag before the rebuild, so a change that lands during the rebuild
        // sets it again and causes another reload.
        if (dirtyFlag.getAndSet(false)) {
            val items = mutableListOf<ChatsDisplayItem>()
            val favoritesExpanded = sectionExpanded[GroupDataStore.Section.FAVORITES] ?: true
            val myGroupsExpanded = sectionExpanded[GroupDataStore.Section.MY_GROUPS] ?: true
            val otherGroupsExpanded = sectionExpanded[GroupDataStore.Section.OTHER_GROUPS] ?: true
            var myGroupsSectionHasItems = false
            var otherGroupsSectionHasItems = false
            var favouritesSectionHasItems = false

            // Items of a collapsed section are left out, but the section is still marked as having
            // items, so its header still shows and the section can be expanded again.
            itemMap.forEach { (id, entry) ->
                val displayItem = createItem(entry, id in selectedIds)
                when {
                    displayItem.favourite == true -> {
                        if (favoritesExpanded) items.add(displayItem)
                        favouritesSectionHasItems = true
                    }
                    displayItem.isDefaultAdminStatus() -> {
                        if (myGroupsExpanded) items.add(displayItem)
                        myGroupsSectionHasItems = true
                    }
                    else -> {
                        if (otherGroupsExpanded) items.add(displayItem)
                        otherGroupsSectionHasItems = true
                    }
                }
            }
            // A header's selected field carries its section's expanded state. For example, a
            // collapsed own-groups section with two groups gives one header with selected false
            // and no rows.
            if (myGroupsSectionHasItems) {
                items.add(myGroupsHeader.copy(selected = myGroupsExpanded))
            }
            if (otherGroupsSectionHasItems) {
                items.add(otherGroupsHeader.copy(selected = otherGroupsExpanded))
            }
            if (favouritesSectionHasItems) {
                items.add(favoritesHeader.copy(selected = favoritesExpanded))
            }
            // Each header's sort value places it directly before its section's items.
            items.sortWith(compareBy<ChatsDisplayItem> { it.sort }.thenBy { it.name })
            // Listeners get the sorted list only when something changed since the last reload.
            notifyListeners(items)
        }
    }

    /**
     * A missing state counts as expanded, so the first toggle collapses. The visible list changes
     * only after the store's flow reports back to the collector in init.
     */
    override fun toggleSection(groupId: Long) {
        val section = GroupIds.toKind(groupId)
        val currentExpanded = sectionExpanded[section] ?: true
        groupsListDataStore.setSectionExpanded(section, !currentExpanded)
    }

    /**
     * Runs on a full load. The old itemMap is read for profiles before it is cleared, so known
     * groups keep their profile until a new one arrives.
     */
    private fun rebuildEntries(groups: List<GroupListEntry>) {
        // Key the groups the user isn't banned from by id, keeping any profile already loaded.
        val entries = groups
            .filter {
                UserStatuses.fromServerValue(it.myCapabilities) != UserStatuses.BAN
            }
            .map {
                val key = ContactableIdentifier(it.groupId, true)
                key to GroupEntryWithProfile(it, itemMap[key]?.profile)
            }
        itemMap.clear()
        itemMap.putAll(entries)
        // Subscribe to the profile for each group.
        val newRequests = itemMap.mapValues { (id, _) ->
            profileRequests[id] ?: requestProfile(id)
        }
        profileRequests.clear()
        profileRequests.putAll(newRequests)
        // A full rebuild always clears the selection and posts the empty set.
        selectedIds.clear()
        getLiveItems().postValue(selectedIds)
        dirtyFlag.set(true)
    }

    /**
     * Reuses a stored callback when one exists but calls subscribe in either case. Loaded and
     * updated profiles both go to updateGroupProfile.
     */
    private fun requestProfile(id: ContactableIdentifier): ProfileCallback<Group> {
        val profileRequest = profileRequests[id] ?: object : ProfileCallback<Group> {
            override fun onProfileUnavailable(profileId: Long) {
                Logger.info(tagName, "failedToRetrieveProfile() id: $profileId")
            }

            override fun onProfileUpdated(newProfile: Group) {
                updateGroupProfile(newProfile)
            }

            override fun onProfileLoaded(profile: Group) {
                onProfileUpdated(profile)
            }
        }
        groupRepo.subscribe(id.id, profileRequest)
        return profileRequest
    }

    /**
     * On an existing key, merge swaps only the entry and keeps the loaded profile. A new key
     * starts with a null profile and gets a profile subscription.
     */
    private fun upsertEntry(entry: GroupListEntry) {
        val id = ContactableIdentifier(entry.groupId, true)
        itemMap.merge(id, GroupEntryWithProfile(entry, null)) { _, groupEntry ->
            groupEntry.copy(entry = entry) // Preserve the profile info.
        }
        if (!profileRequests.containsKey(id)) {
            profileRequests[id] = requestProfile(id)
        }
        dirtyFlag.set(true)
    }

    /**
     * Added and updated events are handled the same way: a group whose capabilities now mean
     * banned is removed instead of stored.
     */
    private val groupListListener = object : GroupListListener {
        override fun onGroupAdded(groupListEntry: GroupListEntry) {
            if (UserStatuses.fromServerValue(groupListEntry.myCapabilities) == UserStatuses.BAN) {
                onGroupRemoved(groupListEntry.groupId)
            } else {
                upsertEntry(groupListEntry)
            }
        }

        // An unknown id changes nothing and does not mark the list dirty. The selection is posted
        // only when the removed group was selected.
        override fun onGroupRemoved(groupId: Long) = executor.let {
            val id = ContactableIdentifier(groupId, true)
            if (itemMap.remove(id) != null) {
                if (selectedIds.remove(id)) {
                    getLiveItems().postValue(selectedIds)
                }
                profileRequests.remove(id)
                dirtyFlag.set(true)
            }
        }

        // A full list load replaces all entries through the same path as loadItems.
        override fun onGroupsLoaded(groups: List<GroupListEntry>) {
            rebuildEntries(groups)
        }

        override fun onGroupUpdated(groupListEntry: GroupListEntry) {
            if (UserStatuses.fromServerValue(groupListEntry.myCapabilities) == UserStatuses.BAN) {
                onGroupRemoved(groupListEntry.groupId)
            } else {
                upsertEntry(groupListEntry)
            }
        }
    }

    /**
     * A profile for a group that is still listed replaces the old one. A profile for a group no
     * longer listed only drops its callback, and the list is marked dirty in both cases.
     */
    private fun updateGroupProfile(profile: Group) {
        val id = ContactableIdentifier(profile)
        itemMap[id]?.let { itemMap[id] = it.copy(profile = profile) }
            ?: profileRequests.remove(id)
        dirtyFlag.set(true)
    }

    override fun start() {
        // The listener is added before the base start, so events are handled from the moment the
        // base begins.
        groupListRepo.addListener(groupListListener)
        super.start()
    }

    override fun stop() {
        super.stop()
        // The listener is removed only after the base has stopped.
        groupListRepo.removeListener(groupListListener)
    }

    companion object {
        val tagName: String = GroupsRepoImpl::class.java.simpleName
    }
}
