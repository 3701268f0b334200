/*
 * Backs a screen listing the achievements of one subscriber or group, chosen by the arguments
 * given to start. start creates the preferences and begins observing the profile, the achievement
 * list and the cabinet. Each achievement list goes through updateContactableAchievements. That
 * method builds the category header rows from the first non-empty list, then hands off to
 * updateDisplayedItems, which rebuilds the flat item list off the main thread after every list,
 * filter or header change. Both filters and the expanded categories are stored in preferences, and
 * the sync methods read them back.
 */
package com.norverex.android.gui.achievements.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.achievements.AchievementPreferences
import app.achievements.AchievementPreferencesFactory
import app.achievements.directory.AchievementDirectoryViewModelArgs
import app.achievements.directory.AchievementGridItem
import app.achievements.directory.AchievementItemHolder
import app.achievements.directory.AchievementListItem
import app.achievements.directory.AchievementRowItem
import app.achievements.directory.DetailArgs
import app.achievements.directory.HeaderItem
import com.norverex.android.base.achievements.Achievement
import com.norverex.android.base.achievements.AchievementCabinet
import com.norverex.android.base.achievements.AchievementRepository2
import com.norverex.android.base.achievements.AchievementType
import com.norverex.android.base.achievements.ContactableAchievement
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AchievementsDirectoryViewModelImpl(
    application: Application,
    private val achievementRepo: AchievementRepository2,
    private val groupRepo : GroupRepo,
    private val subscriberRepo : PresenceProfileStorage,
    private val preferenceFactory: AchievementPreferencesFactory,
    private val dispatcherComputation: CoroutineDispatcher,
) : AndroidViewModel(application), AchievementsDirectoryViewModel {

    override val profileLiveData = MutableLiveData<Profile>()
    override val cabinetLiveData = MutableLiveData<AchievementCabinet>()
    override val itemsLiveData = MutableLiveData<List<AchievementListItem>>()
    override val contactableFilterLiveData = MutableLiveData(false)
    override val cabinetFilterLiveData = MutableLiveData(false)
    override val navigationEvents = MutableLiveData<SingleEvent<DetailArgs>>()

    /**
     * The list build currently running, kept so that the next call can cancel it.
     */
    private var mapJob: Job? = null

    private lateinit var preferences: AchievementPreferences
    private lateinit var launchArgs: AchievementDirectoryViewModelArgs

    /**
     * Header rows, in the order returned by loadAchievementsForCategories. They are filled once,
     * when the first non-empty list arrives, and are never cleared.
     */
    private val categoryRows = mutableListOf<HeaderItem>()
    /**
     * Ids of categories whose achievements appear under their header. They are seeded from
     * preferences and changed by header clicks.
     */
    private val expandedCategoryIds = mutableListOf<Long>()

    /**
     * When true, achievements are built as grid items; when false, as row items.
     */
    private var contactableFilter = false
    /**
     * When true, every achievement of an expanded category is listed; when false, only those with
     * an award time are listed.
     */
    private var cabinetFilter = false
    /**
     * Latest list from the repository. Each build reads it once, when the build starts.
     */
    private val achievementsState = MutableStateFlow<List<ContactableAchievement>>(emptyList())

    private fun updateDisplayedItems() {
        mapJob?.cancel()
        // Any earlier build still in flight is cancelled, so only the build for the latest filters
        // and list sets its result. The build runs on the computation dispatcher, so the result
        // is set back on the main thread, where cancellation is checked first.
        mapJob = viewModelScope.launch(dispatcherComputation) {
            val achievementList = achievementsState.value
            val newList = mutableListOf<AchievementListItem>()

            categoryRows.forEach { category ->
                if (expandedCategoryIds.contains(category.id)) {
                    newList.add(category.copy(selected = true))
                    //Based on achievement list, filter then map and add more rows
                    val filteredList =
                        achievementList.filter { achievement ->
                            val matchesCategory = achievement.achievement.category == category.id
                            // With the cabinet filter off, an achievement whose awardedAt is null
                            // is dropped.
                            val matchesAchievementType = cabinetFilter || achievement.achievementContactableInfo.awardedAt != null
                            matchesCategory && matchesAchievementType
                        }

                    // Only row items carry the last-in-category flag. For example, with three
                    // matching achievements, only index 2 gets true.
                    newList.addAll(filteredList.mapIndexed { index, achievement ->
                        if (contactableFilter) {
                            AchievementGridItem(achievement)
                        } else {
                            AchievementRowItem(achievement, index == filteredList.size - 1)
                        }
                    })
                } else {
                    newList.add(category.copy(selected = false))
                }
            }

            withContext(Dispatchers.Main) {
                ensureActive()
                itemsLiveData.value = newList
            }
        }
    }

    /**
     * The subscriber or group source is chosen from the launch args, and every emitted cabinet is
     * posted for as long as viewModelScope lives.
     */
    private fun retrieveAndDisplayCabinet() {
        viewModelScope.launch {
            val flow = if (!launchArgs.isGroup) {
                achievementRepo.loadSubscriberAchievements(subscriberId = launchArgs.contactableId)
            } else {
                achievementRepo.loadGroupAchievements(groupId = launchArgs.contactableId)
            }

            flow.collect { cabinet ->
                cabinetLiveData.postValue(cabinet)
            }
        }
    }

    /**
     * Every emission from the repository, for the contactable in the launch args, goes through
     * updateContactableAchievements.
     */
    private fun retrieveAndDisplayList() {
        achievementRepo.observeContactableAchievements(launchArgs.contactableId, launchArgs.isGroup)
            .onEach { newAchievements ->
                updateContactableAchievements(newAchievements)
            }
            .launchIn(viewModelScope)
    }

    private suspend fun updateContactableAchievements(newAchievements: List<ContactableAchievement>) {
        achievementsState.value = newAchievements
        // Headers are built only once. If they already exist, or the list is empty, the new list
        // is just redisplayed with the current filters. An empty first list therefore builds no
        // headers, and the next non-empty list builds them.
        if (categoryRows.isNotEmpty() || newAchievements.isEmpty()) {
            contactableFilterLiveData.postValue(contactableFilter)
            cabinetFilterLiveData.postValue(cabinetFilter)
            updateDisplayedItems()
            return
        }

        // Groups each category id with itself, so the size of each group is the number of
        // achievements in that category. For example, categories [3, 3, 5] give 3 -> 2 and 5 -> 1.
        val achievementsIdsByCategory = newAchievements.map { it.achievement.category }.groupBy { it }
        val achievementCountsByCategory = buildCategoryCounts(newAchievements)

        // Categories are taken from the achievements that were received
        val categoryIds = achievementsIdsByCategory.keys.toList()
        // Display iterates categoryRows only, so a category id with no returned category gets no
        // header and its achievements are never shown.
        val categories = achievementRepo.loadAchievementsForCategories(categoryIds)
        val rowCategories = categories.map { category ->
            HeaderItem(
                category.name,
                category.id,
                achievementsIdsByCategory[category.id]?.size ?: 0,
                achievementCountsByCategory[category.id] ?: 0
            )
        }

        categoryRows.addAll(rowCategories)
        // Each category seen in this first list starts expanded when preferences stored it as
        // expanded.
        expandedCategoryIds.addAll(categoryIds.filter { preferences.isCategoryExpanded(it) })
        contactableFilterLiveData.postValue(contactableFilter)
        cabinetFilterLiveData.postValue(cabinetFilter)
        updateDisplayedItems()
    }

    /**
     * Counts awarded achievements per category. Categories with none are absent from the map,
     * which is why the header builder falls back to 0. For example, 3 awarded, 3 not awarded and 5
     * awarded give 3 -> 1 and 5 -> 1.
     */
    private fun buildCategoryCounts(newAchievements: List<ContactableAchievement>) = newAchievements
        .filter { it.achievementContactableInfo.awardedAt != null }
        .fold(HashMap<Long, Int>()) { acc, achievement ->
            acc[achievement.achievement.category] = (acc[achievement.achievement.category] ?: 0) + 1
            acc
        }

    override fun toggleCabinetFilter() {
        cabinetFilter = !cabinetFilter
        // The cabinet filter is stored with setPinned and read back by syncCabinetFilter through
        // isPinned.
        preferences.setPinned(cabinetFilter)
        cabinetFilterLiveData.value = cabinetFilter
        updateDisplayedItems()
    }

    override fun onAchievementClicked(achievement: Achievement) {
        // A scalable achievement opens its parent when it has one: id 12 with parent 4 opens 4.
        // Without a parent, or for any other type, its own id is used.
        val achievementIdToOpen = if (achievement.type == AchievementType.SCALABLE) {
            achievement.parentId ?: achievement.id
        } else {
            achievement.id
        }

        navigationEvents.value = SingleEvent(DetailArgs(
            achievementIdToOpen,
            launchArgs.contactableId,
            launchArgs.isGroup
        ))
    }

    override fun onItemClicked(item: AchievementListItem) {
        if (item is HeaderItem) {
            // selected reflects the expanded state when the list was built, so a click flips that
            // state and stores the new value under the category id.
            if (item.selected) {
                expandedCategoryIds.remove(item.id)
            } else {
                expandedCategoryIds.add(item.id)
            }
            preferences.setBoolean(item.id, !item.selected)
            updateDisplayedItems()
        }
        else if (item is AchievementItemHolder) {
            // Same id choice as in onAchievementClicked, applied to the achievement the clicked
            // item holds.
            val achievementIdToOpen = if (item.achievementItem.achievement.type == AchievementType.SCALABLE) {
                item.achievementItem.achievement.parentId ?: item.achievementItem.achievement.id
            } else {
                item.achievementItem.achievement.id
            }

            navigationEvents.value = SingleEvent(DetailArgs(
                achievementIdToOpen,
                launchArgs.contactableId,
                launchArgs.isGroup
            ))
        }
    }

    override fun start(args: AchievementDirectoryViewModelArgs) {
        // Later calls are ignored, so the observers start only once and the first args stay in
        // effect.
        if (!::launchArgs.isInitialized) {
            launchArgs = args
            preferences = preferenceFactory.create(launchArgs.contactableId, launchArgs.isGroup)
            // Only the contactable filter is read here. cabinetFilter stays false until
            // syncCabinetFilter or toggleCabinetFilter changes it.
            contactableFilter = preferences.isHeaderExpanded()

            val flow = if (args.isGroup) {
                // A non-positive id is not looked up. Instead, one ERROR resource holding a
                // profile with that id and an empty name is emitted, and the handler below ignores
                // it.
                if (launchArgs.contactableId > 0) {
                    groupRepo.observeProfileById(launchArgs.contactableId)
                } else {
                    flowOf(StatefulResource(ResourceState.ERROR, Group(args.contactableId, "")))
                }
            }
            else {
                if (launchArgs.contactableId > 0) {
                    subscriberRepo.observeProfileById(launchArgs.contactableId)
                } else {
                    flowOf(StatefulResource(ResourceState.ERROR, Subscriber(args.contactableId, "")))
                }
            }

            flow.onEach { resource ->
                when(resource.state) {
                    // Stale data is shown as well as fresh data. Other states post nothing, and
                    // neither does a null resource.
                    ResourceState.STALE, ResourceState.SUCCESS -> {
                        resource.resource?.let {
                            profileLiveData.postValue(it)
                        }
                    }
                    else -> Unit
                }
            }.launchIn(viewModelScope)

            retrieveAndDisplayList()
            retrieveAndDisplayCabinet()
        }
    }

    override fun syncCabinetFilter() {
        // Rebuilds only when the stored value differs from the one in memory, so calling this when
        // nothing has changed does nothing.
        val stored = preferences.isPinned()
        if (stored != cabinetFilter) {
            cabinetFilter = stored
            cabinetFilterLiveData.value = cabinetFilter
            updateDisplayedItems()
        }
    }

    override fun syncContactableFilter() {
        // The contactable filter is read from the same header-expanded preference that start and
        // toggleContactableFilter use.
        val stored = preferences.isHeaderExpanded()
        if (stored != contactableFilter) {
            contactableFilter = stored
            contactableFilterLiveData.value = contactableFilter
            updateDisplayedItems()
        }
    }

    override fun toggleContactableFilter() {
        // The new value is stored before the rebuild, so a later sync sees it and does nothing.
        contactableFilter = !contactableFilter
        preferences.setHeaderExpanded(contactableFilter)
        contactableFilterLiveData.value = contactableFilter
        updateDisplayedItems()
    }
}
