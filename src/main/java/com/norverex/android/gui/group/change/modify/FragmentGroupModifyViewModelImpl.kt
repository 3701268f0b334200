/*
 * Holds the state of a screen that edits an existing group: it loads the group and its audio
 * profile for one group id, copies their fields into the inherited LiveData fields the form binds
 * to, and rebuilds a Group from those fields when saving. The first non-null groupId starts the
 * loads. Repository callbacks pass profiles through updateValues, and an observer on the audio
 * source fills the audio fields. Mediator sources recompute save and password-error state whenever
 * the locked, profile or password inputs change. A flow chain turns the current group id into the
 * user's stage-management permission, which is exposed as extraOptionsVisibleLiveData.
 */
package com.norverex.android.gui.group.change.modify

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupProfileUpdateRequest
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.gui.group.change.ErrorAndCloseFlag
import com.norverex.android.gui.group.change.GroupChangeViewModel
import com.norverex.android.gui.group.change.ImageFilterMode
import com.norverex.android.gui.group.change.stages.AvailableStages
import com.norverex.android.gui.group.event.UserPermissionsInGroup
import com.norverex.core.controller.group.GroupService
import callback.ResponseCallback
import audio.AudioCommands
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

class FragmentGroupModifyViewModelImpl(
    application: NorverexApplication,
    groupRepo: GroupRepo,
    loggedInUser: ProfileStateSource,
    groupListRepo: GroupListRepo,
    private val audioProfileRepo: GroupAudioRepository,
    audioCommands: AudioCommands,
    private val groupCommands: GroupService,
    availableStagesRepo: AvailableStages,
    private val userPermissionsInGroup: UserPermissionsInGroup
) : GroupChangeViewModel(application, groupRepo, loggedInUser, groupListRepo, audioCommands, availableStagesRepo),
    ProfileCallback<Group>,
    ResponseCallback<Group, GroupProfileUpdateRequest> {

    companion object

    /**
     * The setter swaps observers under a lock, so only one audio source is observed at a time.
     * Setting null removes the forever observer, which would otherwise stay attached after the
     * view model is cleared.
     */
    @Volatile
    private var audioProfileSource: LiveData<StatefulResource<GroupAudioInfo>>? = null
        set(value) {
            synchronized(this) {
                field?.removeObserver(audioProfileObserver)
                field = value
                field?.observeForever(audioProfileObserver)
            }
        }
    private val audioProfileObserver = Observer<StatefulResource<GroupAudioInfo>> { onAudioProfileLoaded(it) }

    private val groupLiveData = MutableLiveData<Int?>()
    override val errorMessageLiveData = MediatorLiveData<Int?>()
    private val titleResId = StringResources.modifyGroupTitle

    /**
     * Mirrors each new id into groupIdState, so the permission flow follows whichever group is
     * current.
     */
    override var group: Group = Group(-1L, "")
        set(value) {
            field = value
            groupIdState.value = value.id
        }

    private val groupIdState = MutableStateFlow<Long?>(null)

    /**
     * Null ids are skipped by filterNotNull, and ids of zero or less are dropped by GroupIdFlow.
     * flatMapLatest cancels the previous group's permission stream when a new id arrives. For
     * example, ids -1 then 42 give one subscription, to groupAdminAction(42), and repeated equal
     * booleans are not re-emitted.
     */
    private val groupFlow = GroupIdFlow(groupIdState.filterNotNull())
        .flatMapLatest { groupId ->
            AudioProfileFlow(userPermissionsInGroup.groupAdminAction(groupId).filterNotNull()).distinctUntilChanged()
        }
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Only the first non-null assignment is kept; later assignments are ignored. The field is set
     * before loadAudioProfile because that method reads groupId, and a null assignment leaves it
     * open for a later value.
     */
    override var groupId: Long? = null
        set(value) {
            if (field == null) {
                field = value
                loadAudioProfile()
                value?.let {
                    fetchAvailableStages(it)
                }
            }
        }

    /**
     * The mediator sources keep save-enabled state and the password error current. The two direct
     * calls give both an initial value before any source emits. Assigning group seeds groupIdState
     * from the form fields as they stand at construction.
     */
    init {
        stageChangeTrigger.apply {
            addSource(lifecycleOwner) { updateSaveEnabled() }
            addSource(profileMediator) { updateSaveEnabled() }
            addSource(errorMessageLiveData) { updateSaveEnabled() }
        }

        errorMessageLiveData.apply {
            addSource(websiteLiveData) { updatePasswordError() }
            addSource(locationLiveData) { updatePasswordError() }
            addSource(createdLiveData) { updatePasswordError() }
        }
        updateSaveEnabled()
        updatePasswordError()

        group = currentGroup
    }

    override val stageSubscriberLimit: Int
        get() = titleResId

    override fun onProfileSaveFailed() {
        showError(ErrorAndCloseFlag(StringResources.groupUpdateError, false))
    }

    /**
     * Marks progress, then sends the edited group with the premium-manager flag (false until a
     * profile has loaded), the password text and the passworded flag. The result arrives in
     * onResponse, because this object is passed as the callback.
     */
    override fun finishSaving() {
        progressLiveData.postValue(true)
        groupCommands.joinGroup(
            currentGroup,
            profileMediator.value?.premiumManager ?: false,
            locationLiveData.value,
            websiteLiveData.value ?: false,
            this
        )
    }

    override val extraOptionsVisibleLiveData: LiveData<Boolean>
        get() = groupFlow

    override val originalAudioProfile: GroupAudioProfile
        // Falls back to the current audio profile when none has loaded yet.
        get() = audioProfileSource?.value?.resource?.profile ?: getCurrentGroupAudioProfile()

    /**
     * Recomputes the password error first, so the check uses the current input rather than the
     * last mediator update. Finishing also requires a loaded group (not the -1 placeholder id)
     * that is not locked.
     */
    override fun shouldFinishOnSave(): Boolean {
        updatePasswordError()

        return errorMessageLiveData.value == null
            && super.shouldFinishOnSave()
            && group.id != -1L
            && lifecycleOwner.value != true
    }

    override val categoryLiveData: LiveData<Int?>
        get() = groupLiveData

    /**
     * Only a successful response that carries a group schedules a refresh of that group by id and
     * hash, then saves its stage. A failure, or a success without data, shows the update error
     * without closing.
     */
    override fun onResponse(response: ServerResponse<Group>, request: GroupProfileUpdateRequest) {
        if (response.isSuccess) {
            val value = response.data
            if (value == null) {
                showError(ErrorAndCloseFlag(StringResources.groupUpdateError, false))
            } else {
                groupRepository.scheduleRefresh(value.id, value.hash)
                saveStage(value.id)
            }
        } else {
            showError(ErrorAndCloseFlag(StringResources.groupUpdateError, false))
        }
    }

    override fun onProfileLoaded(profile: Group) {
        updateValues(profile)
    }

    override fun onProfileUpdated(profile: Group) {
        onProfileLoaded(profile)
    }

    override fun onProfileUnavailable(profileId: Long) {
    }

    /**
     * Requests the group with this object as callback, subscribes to later updates, and attaches
     * the audio source through its setter. Does nothing while groupId is null.
     */
    private fun loadAudioProfile() {
        groupId?.let { groupId ->
            groupRepository.requestProfile(groupId, this, false)
            groupRepository.subscribe(groupId, this)
            audioProfileSource = audioProfileRepo.getItem(groupId)
        }
    }

    /**
     * Posts nothing when the resource or its profile is null. A null stage id is posted as 0.
     */
    private fun onAudioProfileLoaded(audioInfo: StatefulResource<GroupAudioInfo>) {
        val audioProfile = (audioInfo.resource as GroupAudioInfo?)?.profile
        audioProfile?.let { audioProfile ->
            privacySwitchLiveData.postValue(audioProfile.enabled)
            saveEnabledLiveData.postValue(audioProfile.minRepLevel)
            errorLiveData.postValue(audioProfile.stageId ?: 0L)
        }
    }

    /**
     * Sets group first, so groupIdState and the fields currentGroup carries over unchanged (id,
     * hash, owner, icon and others) come from the new profile. Extended fields become null when
     * the profile has no extended data. Missing message-config flags become false.
     */
    private fun updateValues(profile: Group) {
        group = profile
        viewModelScope.launch {
            avatarUriLiveData.value = profile.iconInfo
            name.value = profile.name
            ageRestrictionLiveData.value = profile.description
            description.value = profile.extended?.longDescription
            submitEnabledLiveData.value = profile.peekable
            tagsLiveData.value = profile.extended?.advancedAdmin
            lifecycleOwner.value = profile.extended?.locked
            questionableLiveData.value = profile.extended?.questionable
            coverLiveData.value = profile.extended?.discoverable
            premiumLiveData.value = profile.premium
            ownerIdLiveData.value = profile.owner.id
            websiteLiveData.value = profile.extended?.passworded
            createdLiveData.value = profile.extended?.passworded
            membersLiveData.value = profile.extended?.entryLevel
            titleLiveData.value = profile.extended?.category
            privacyLiveData.value = profile.extended?.language
            subtitleLiveData.value = profile.messageConfig?.isSlowModeEnabled ?: false
            warningLiveData.value = profile.messageConfig?.disableVoiceMessages ?: false
            timeoutLiveData.value = ImageFilterMode.fromFlags(
                profile.messageConfig?.disableImages == true,
                profile.messageConfig?.disableImageFilter == true
            )
            nameHintLiveData.value = profile.messageConfig?.disableLinks ?: false
        }
    }

    /**
     * Null profile or null premiumManager gives false, and so does a locked group. For an unlocked
     * group with premiumManager false the result is true even with a password error. With
     * premiumManager true it is true only when there is no error.
     */
    private fun updateSaveEnabled() {
        stageChangeTrigger.value = profileMediator.value
            ?.premiumManager?.let { saveOnPremium ->
                lifecycleOwner.value != true
                    && (!saveOnPremium || errorMessageLiveData.value == null)
            } ?: false
    }

    /**
     * Checks the password only while the passworded flag (websiteLiveData) is true. With
     * createdLiveData true, an empty password passes; with it false, an empty password is an
     * error. Any non-empty password shorter than 4 characters is an error, so "abc" fails and
     * "abcd" passes.
     */
    private fun updatePasswordError() {
        val passwordError: Int? = if (websiteLiveData.value == true) {
            val password = locationLiveData.value ?: ""

            if ((createdLiveData.value != true || !TextUtils.isEmpty(password))
                && (TextUtils.isEmpty(password) || password.length < 4)
            ) {
                StringResources.passwordLengthError
            } else {
                null
            }
        } else {
            null
        }

        errorMessageLiveData.value = passwordError
    }

    /**
     * Merges the edited form values with the fields the form does not edit, which come from group,
     * including locked and questionable. timeoutLiveData, warningLiveData and nameHintLiveData
     * must already hold values, because reading them when null throws.
     */
    protected override val currentGroup: Group
        get() {
            return Group(
                id = group.id,
                hash = group.hash,
                name = name.value ?: "",
                description = ageRestrictionLiveData.value ?: "",
                reputation = group.reputation,
                members = group.members,
                premium = group.premium,
                official = group.official,
                peekable = submitEnabledLiveData.value ?: false,
                messageConfig = Group.MessageConfig(
                    timeoutLiveData.value!!.imagesDisabled,
                    timeoutLiveData.value!!.imageFilterDisabled,
                    warningLiveData.value!!,
                    nameHintLiveData.value!!,
                    if (subtitleLiveData.value == true) 0x0F else 0x00
                ),
                owner = group.owner,
                extended = Group.Extended(
                    language = privacyLiveData.value ?: 0,
                    longDescription = description.value,
                    category = titleLiveData.value ?: 0,
                    entryLevel = membersLiveData.value ?: 0,
                    passworded = websiteLiveData.value ?: false,
                    discoverable = coverLiveData.value ?: false,
                    advancedAdmin = tagsLiveData.value ?: false,
                    locked = group.extended?.locked ?: false,
                    questionable = group.extended?.questionable ?: false
                ),
                iconHash = group.iconHash,
                iconInfo = group.iconInfo
            )
        }

    /**
     * Clearing the source runs its setter, which detaches the forever observer.
     */
    override fun onCleared() {
        super.onCleared()
        audioProfileSource = null
    }

    /**
     * Maps each permission emission to whether the user can manage the stage.
     */
    private class AudioProfileFlow(
        private val source: Flow<GroupMessagePermissions>
    ) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(
                AudioProfileFlowCollector(collector)
            )
        }
    }

    private class AudioProfileFlowCollector(
        private val collector: FlowCollector<Boolean>
    ) : FlowCollector<GroupMessagePermissions> {

        override suspend fun emit(value: GroupMessagePermissions) {
            collector.emit(value.canManageStage())
        }
    }

    /**
     * Passes on only positive ids, so the -1 placeholder and 0 never reach the permission lookup.
     */
    private class GroupIdFlow(
        private val source: Flow<Long>
    ) : Flow<Long> {

        override suspend fun collect(collector: FlowCollector<Long>) {
            source.collect(
                GroupIdFlowCollector(collector)
            )
        }
    }

    private class GroupIdFlowCollector(
        private val collector: FlowCollector<Long>
    ) : FlowCollector<Long> {

        override suspend fun emit(value: Long) {
            if (value > 0) {
                collector.emit(value)
            }
        }
    }
}
