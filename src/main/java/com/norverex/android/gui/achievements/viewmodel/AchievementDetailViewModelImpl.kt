/*
 * Turns a repository stream of achievement levels into a selected level and a list of display
 * items for an achievement detail screen. start subscribes to the repository once, and each
 * emitted list goes through updateSelection, which stores the list, posts the selected entry and
 * then remaps the list on the computation dispatcher. toggleShowHidden flips and saves the
 * grid/row choice and remaps the stored list. onItemClicked turns holder items into one-shot
 * navigation events.
 */
package com.norverex.android.gui.achievements.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.achievements.AchievementRepository2
import com.norverex.android.base.achievements.AchievementType
import com.norverex.android.base.achievements.ContactableAchievement
import com.norverex.android.gui.util.mvvm.SingleEvent
import app.achievements.AchievementPreferences
import app.achievements.AchievementPreferencesFactory
import app.achievements.directory.AchievementGridItem
import app.achievements.directory.AchievementItemHolder
import app.achievements.directory.AchievementListItem
import app.achievements.directory.AchievementRowItem
import app.achievements.directory.DetailArgs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AchievementDetailViewModelImpl(
    application: NorverexApplication,
    private val contactableAchievementRepo: AchievementRepository2,
    private val preferenceFactory: AchievementPreferencesFactory,
    private val dispatcherComputation: CoroutineDispatcher = Dispatchers.Default
) : AndroidViewModel(application) {

    /**
     * Assigned only in start, so toggleShowHidden must not be called before start has run.
     */
    private lateinit var preferences: AchievementPreferences

    private var showHidden: Boolean = false

    private var mappingJob: Job? = null

    /**
     * Set on the first start call. Later calls find it set and return, so the repository is
     * subscribed to only once.
     */
    private var args: DetailArgs? = null

    private val achievementsFlow =
        MutableStateFlow<List<ContactableAchievement>>(emptyList())

    private fun mapContactableAchievements() {
        // Cancels any earlier mapping job before launching a new one. The new job reads the list
        // and showHidden when it runs, so it maps the state at that moment.
        mappingJob?.cancel()
        mappingJob = viewModelScope.launch(dispatcherComputation) {
            // The first entry is left out, so four entries give three items.
            val achievements = achievementsFlow.value.drop(1)
            mappedItems.postValue(achievements.mapIndexed { index, achievement ->
                when {
                    // In row mode only the last item gets true; with three items, that is index 2.
                    showHidden -> AchievementGridItem(achievement)
                    else -> AchievementRowItem(achievement, index == achievements.size - 1)
                }
            })
        }
    }

    private fun updateSelection(contactableAchievements: List<ContactableAchievement>) {
        achievementsFlow.value = contactableAchievements
        val first = contactableAchievements.firstOrNull()
        when (first?.achievement?.type) {
            AchievementType.SCALABLE -> {
                // For scalable achievements the last awarded entry is selected, so [root, L1
                // awarded, L2 awarded, L3] selects L2. If none is awarded, a first entry with a
                // null parentId yields the entry at index 1; otherwise the first entry itself is
                // selected.
                val scalableLevel = contactableAchievements.lastOrNull { level ->
                    level.achievementContactableInfo.awardedAt != null
                } ?: run {
                    if (first!!.achievement.parentId == null) {
                        contactableAchievements.getOrNull(1)
                    } else {
                        first
                    }
                }
                scalableLevel?.let { selectedItem.postValue(it) }
            }
            else -> {
                // An empty list posts no selection, but the mapping below still posts an empty
                // item list.
                contactableAchievements.firstOrNull()?.let { selectedItem.postValue(it) }
            }
        }
        mapContactableAchievements()
    }

    val selectedItem = MutableLiveData<ContactableAchievement>()

    val mappedItems = MutableLiveData<List<AchievementListItem>>()

    val showHiddenLiveData = MutableLiveData<Boolean>()

    val navigationEvents = MutableLiveData<SingleEvent<ContactableAchievement>>()

    fun onItemClicked(item: AchievementListItem) {
        when (item) {
            is AchievementItemHolder -> navigationEvents.value = SingleEvent(item.achievementItem)
            else -> {/*do nothing*/}
        }
    }

    fun start(args: DetailArgs) {
        if (this.args == null) {
            this.args = args
            preferences = preferenceFactory.create(args.contactableId, args.isGroup)
            showHidden = preferences.isHeaderExpanded()
            showHiddenLiveData.value = showHidden
            contactableAchievementRepo.observeAchievement(args.achievementId, args.contactableId, args.isGroup)
                .onEach { updateSelection(it) }
                .launchIn(viewModelScope)
        }
    }

    fun toggleShowHidden() {
        showHidden = !showHidden
        // Saved for this contactable so that the next start restores it. The current list is then
        // remapped in the new layout.
        preferences.setHeaderExpanded(showHidden)
        showHiddenLiveData.value = showHidden
        mapContactableAchievements()
    }
}
