/*
 * Backs a group profile tab by republishing one group's data as separate LiveData streams. After
 * the first group id arrives, it watches that group's audio profile LiveData through a forever
 * observer, and it collects the group's achievements and group profile flow in viewModelScope.
 * setProfileSource swaps which audio source is watched, and onCleared detaches it. The stage name
 * is looked up asynchronously and falls back to a default, reputation is split into a level and a
 * fractional progress, and user actions emit one-shot events.
 */
package com.norverex.android.gui.group.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.norverex.android.StringResources
import com.norverex.android.base.achievements.AchievementCabinet
import com.norverex.android.base.achievements.AchievementRepository2
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.ProfileSource
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.observeProfile
import kotlinx.coroutines.flow.Flow
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import venue.SettingsStore
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.floor
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

internal class FragmentGroupProfileTabViewModelImpl(
    application: Application,
    private val contactableAchievementRepo: AchievementRepository2,
    private val audioProfileRepo: GroupAudioRepository,
    private val venueDescriptorRepository: SettingsStore,
    private val groupProfileRepo: ProfileSource<Group>,
    private val locale: Locale,
    private val loggedInUser: ProfileStateSource,
) : AndroidViewModel(application), GroupProfileActions {

    /**
     * Assigned only by the first setGroupId call. It is then used to ignore audio updates for
     * other groups and as the payload of the owner navigation event.
     */
    private var groupId: Long? = null
    /**
     * Read once at construction. It is shown when the stage id is 0 or missing, or when the venue
     * lookup throws.
     */
    private val defaultStageName = application.getString(StringResources.default_stage_name)

    /**
     * Kept so the observer can be removed before switching to another source or when the view
     * model is cleared.
     */
    private var currentProfileSource: LiveData<StatefulResource<GroupAudioInfo>>? = null

    private val enabledLiveData = MutableLiveData<Boolean>()
    private val minRepLevelLiveData = MutableLiveData<Int>()
    private val stageThemeNameLiveData = MutableLiveData<String>()
    private val achievementCabinetLiveData = MutableLiveData<AchievementCabinet>()
    private val navigateToGroupLiveData = MutableLiveData<SingleEvent<Long>>()
    private val errorLiveData = MutableLiveData<SingleEvent<Unit>>()

    /**
     * A single instance is needed so that removeObserver in setProfileSource matches the observer
     * passed to observeForever.
     */
    private val profileObserver = Observer<StatefulResource<GroupAudioInfo>> {
        onAudioInfoChanged(it)
    }

    override val observeHeader = enabledLiveData
    override val observeTabs = minRepLevelLiveData
    override val observeMedia = stageThemeNameLiveData
    override val observeSearch = achievementCabinetLiveData
    override val observeOwner = navigateToGroupLiveData
    override val observeDialog = errorLiveData

    /**
     * These start as false so observers get a defined value before the first group profile
     * arrives.
     */
    private val passwordedLiveData = MutableLiveData(false)
    private val premiumLiveData = MutableLiveData(false)
    private val notPremiumLiveData = MutableLiveData(false)
    private val slowModeLiveData = MutableLiveData(false)
    private val disableLinksLiveData = MutableLiveData(false)
    private val disableImagesLiveData = MutableLiveData(false)
    private val disableImageFilterLiveData = MutableLiveData(false)
    private val disableVoiceMessagesLiveData = MutableLiveData(false)
    private val closeLiveData = MutableLiveData<UnitEvent>()

    override val observeTheme = passwordedLiveData
    override val observeSettings = premiumLiveData
    override val observeFilters = notPremiumLiveData
    override val observeRoles = slowModeLiveData
    override val observeBadge = disableLinksLiveData
    override val observeToast = disableImagesLiveData
    override val observeSnackbar = disableImageFilterLiveData
    override val observeLayout = disableVoiceMessagesLiveData
    override val observeVisibility = closeLiveData

    private val reputationLiveData = MutableLiveData(0)
    /**
     * The shown level is the whole reputation plus one, so a reputation of 0 shows level 1.
     */
    private val reputationLevelLiveData = reputationLiveData.map { it + 1 }
    private val reputationFractionLiveData = MutableLiveData(0f)
    /**
     * Uses the injected locale's percent format; a fraction of 0.75 becomes "75%" in an English
     * locale.
     */
    private val percentTextLiveData = reputationFractionLiveData.map { progress ->
        NumberFormat.getPercentInstance(locale).format(progress)
    }

    override val observeStatus = reputationLiveData
    override val observeFeed = reputationLevelLiveData
    override val observePolls = reputationFractionLiveData
    override val observeMore = percentTextLiveData

    override fun onTabSelected() {
        // Each call creates a new event object, so repeated selections are each delivered. Because
        // it assigns value directly, it must run on the main thread.
        observeVisibility.value = UnitEvent()
    }

    override fun onCleared() {
        // Detaches the forever observer, so the audio LiveData no longer calls into this view
        // model after it is cleared.
        setProfileSource(null)
    }

    override fun onBackgroundRefresh() {
        // An active user with a known group id gets a navigation event carrying that id. An
        // inactive user gets a dialog event instead. If the user is active but no id is set yet,
        // nothing is posted.
        when (loggedInUser.isActive()) {
            true -> groupId?.let { observeOwner.postValue(SingleEvent(it)) }
            else -> observeDialog.postValue(SingleEvent(Unit))
        }
    }

    override fun setGroupId(groupId: Long) {
        // Only the first id is accepted, so repeated calls do not start duplicate collections.
        if (this.groupId == null) {
            this.groupId = groupId

            setProfileSource(audioProfileRepo.getItem(groupId))

            // Achievement cabinets are posted as they arrive for as long as viewModelScope lives.
            viewModelScope.launch {
                contactableAchievementRepo
                    .loadGroupAchievements(groupId)
                    .collect { observeSearch.postValue(it) }
            }

            loadProfile(groupId)
        }
    }

    private fun onAudioInfoChanged(audioInfo: StatefulResource<GroupAudioInfo>) {
        val audioProfile = audioInfo.resource?.profile
        // Ignores emissions with no profile and profiles whose id differs from the current group.
        if (audioProfile != null && audioProfile.id == groupId) {
            observeHeader.postValue(audioProfile.enabled)
            observeTabs.postValue(audioProfile.minRepLevel)
            updateStageThemeName(audioProfile)
        }
    }

    private fun loadProfile(groupId: Long) {
        setProfileSource(audioProfileRepo.getItem(groupId))
        // Emissions without a resource are skipped, so only actual groups reach
        // updateProfileState.
        viewModelScope.launch {
            (groupProfileRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group?>>)
                .mapNotNull { it.resource }
                .collect { updateProfileState(it) }
        }
    }

    private fun setProfileSource(value: LiveData<StatefulResource<GroupAudioInfo>>?) {
        // Removing before replacing keeps at most one source observed. Passing null only detaches.
        currentProfileSource?.removeObserver(profileObserver)
        currentProfileSource = value
        value?.observeForever(profileObserver)
    }

    private fun updateStageThemeName(profile: GroupAudioProfile) {
        when (profile.enabled) {
            true -> {
                // A missing stage id is treated like 0 and shows the default name.
                val stageId = profile.stageId ?: 0L

                when (stageId) {
                    0L -> observeMedia.value = defaultStageName
                    else -> viewModelScope.launch {
                        try {
                            val descriptor = venueDescriptorRepository.getVenueDescriptor(stageId)
                            observeMedia.postValue(descriptor.name)
                        } catch (e: Exception) {
                            observeMedia.postValue(defaultStageName)
                        }
                    }
                }
            }

            else -> {
                // A disabled profile clears the stage name to null.
                observeMedia.value = null
            }
        }
    }

    /**
     * Assigns value directly; this is allowed because collection happens in viewModelScope, which
     * dispatches on the main thread.
     */
    private fun updateProfileState(group: Group) {

        // Missing extended data counts as not passworded.
        observeTheme.value = group.extended?.passworded ?: false
        observeSettings.value = group.premium
        // observeSettings and observeFilters are always opposites.
        observeFilters.value = group.premium.not()

        // The whole part of the reputation is the level, the rest is the progress towards the next one.
        val level = floor(group.reputation.toDouble())
        // For example, a reputation of 2.75 gives level 2.0. observeStatus becomes 2, observeFeed
        // becomes 3 and observePolls becomes 0.75, shown as 75%.
        observeStatus.value = level.toInt()
        observePolls.value = (group.reputation - level).toFloat()

        // Each message setting falls back to false when messageConfig is absent.
        observeRoles.value = group.messageConfig?.isSlowModeEnabled ?: false
        observeBadge.value = group.messageConfig?.disableLinks ?: false
        observeLayout.value = group.messageConfig?.disableVoiceMessages ?: false
        observeToast.value = group.messageConfig?.disableImages ?: false
        observeSnackbar.value = group.messageConfig?.disableImageFilter ?: false
    }
}
