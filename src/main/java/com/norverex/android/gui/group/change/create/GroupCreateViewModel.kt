/*
 * Backs the group-creation form: it validates the entered name, decides whether submitting is
 * allowed, builds a new Group from the form's LiveData fields and sends it to GroupService. The
 * init block seeds defaults, takes a snapshot of the starting group and audio profile, and wires
 * name changes into the submit check. finishSaving starts the request with this object as its
 * callback. onResponse then either refreshes the repository and saves the stage for the new id, or
 * shows an error.
 */
package com.norverex.android.gui.group.change.create

import app.analytics.InfoSheetCallbacks
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import audio.AudioCommands
import callback.ResponseCallback
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupCreateRequest
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.ProfileIdentifier
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.ValidationPatterns
import com.norverex.android.gui.group.change.ErrorAndCloseFlag
import com.norverex.android.gui.group.change.GroupChangeViewModel
import com.norverex.android.gui.group.change.stages.AvailableStages
import com.norverex.android.util.UiHelper
import com.norverex.core.controller.group.GroupService

class GroupCreateViewModel(
    application: NorverexApplication,
    groupRepo: GroupRepo,
    loggedInUser: ProfileStateSource,
    audioCommands: AudioCommands,
    groupListRepo: GroupListRepo,
    private val groupCommands: GroupService,
    availableStagesRepo: AvailableStages,
    private val analytics: InfoSheetCallbacks
) : GroupChangeViewModel(application, groupRepo, loggedInUser, groupListRepo, audioCommands, availableStagesRepo), ResponseCallback<Group, GroupCreateRequest> {

    companion object {

        val NAME_REGEX = ValidationPatterns.TEXT_PATTERN.toRegex()
    }

    /**
     * Gives the error text for the name: null while the name is untouched, otherwise the check
     * runs on the trimmed text, so "  ab " becomes "ab", length 2, and yields groupNameTooShort.
     */
    override val categoryLiveData: LiveData<Int?> = name.map {
        when (it) {
            null -> null
            else -> it.trim().let {
                when {
                    it.length < 3 -> StringResources.groupNameTooShort
                    !NAME_REGEX.matches(it) -> StringResources.groupNameInvalid
                    else -> null
                }
            }
        }
    }

    override val errorMessageLiveData = MutableLiveData<Int?>()

    override val originalAudioProfile: GroupAudioProfile
        get() = audioProfile

    override val stageSubscriberLimit: Int
        get() = titleRes

    override val group: Group
        get() = placeholderGroup

    override val isPublic: Boolean
        get() = isCreateMode

    /**
     * Set once in init, after the form fields have their defaults, so it reflects the starting
     * state.
     */
    private val audioProfile: GroupAudioProfile

    private val placeholderGroup: Group

    private val isCreateMode = true
    private val titleRes = StringResources.createGroup

    /**
     * The !! reads need timeoutLiveData, warningLiveData and nameHintLiveData to hold values
     * already, or a NullPointerException is thrown. Slow mode on maps to 15; anything else maps
     * to 0.
     */
    override val currentGroup: Group
        get() = Group(
            -1,
            "",
            name.value?.trim() ?: "",
            ageRestrictionLiveData.value ?: "",
            0f,
            0,
            Group.VerificationTier.NONE,
            false,
            false,
            submitEnabledLiveData.value ?: false,
            Group.MessageConfig(
                timeoutLiveData.value!!.imagesDisabled,
                timeoutLiveData.value!!.imageFilterDisabled,
                warningLiveData.value!!,
                nameHintLiveData.value!!,
                if (subtitleLiveData.value == true) 15 else 0
            ),
            owner = ProfileIdentifier(-1, ""),
            extended = Group.Extended(
                privacyLiveData.value ?: 0,
                this.description.value,
                titleLiveData.value ?: 0,
                membersLiveData.value ?: 0,
                false,
                coverLiveData.value ?: false,
                tagsLiveData.value ?: false,
                false,
                false
            )
        )

    /**
     * Repeats the name checks of categoryLiveData but yields a Boolean: true only when
     * lifecycleOwner is not true and the trimmed name has at least three characters and matches
     * NAME_REGEX; a null name gives false.
     */
    private fun updateSubmitEnabled() {
        stageChangeTrigger.value = lifecycleOwner.value != true && name.value?.trim().let {
            when {
                it == null -> false
                it.length < 3 -> false
                !NAME_REGEX.matches(it) -> false
                else -> true
            }
        }
    }

    override fun onProfileSaveFailed() {
        showError(ErrorAndCloseFlag(StringResources.errorCreatingGroup, false))
    }

    override fun finishSaving() {
        // postValue queues the progress flag for the main thread, so it may land after the request
        // has started; the result comes back through onResponse because this object is passed as
        // the callback.
        progressLiveData.postValue(true)
        groupCommands.updateGroup(currentGroup, this)
    }

    override fun onResponse(response: ServerResponse<Group>, request: GroupCreateRequest) {
        // A successful response with no data is still treated as a failure and shows the generic
        // create error.
        if (response.isSuccess) {
            analytics.showLoading()
            response.data?.let {
                groupRepository.scheduleRefresh(it.id, it.hash)
                saveStage(it.id)
            } ?: showError(ErrorAndCloseFlag(StringResources.errorCreatingGroup, false))
        } else {
            showError(ErrorAndCloseFlag(
                if (response.code == 403) {
                    when (response.subCode) {
                        8 -> StringResources.errorCreatingGroupCode8
                        9 -> StringResources.errorCreatingGroupCode9
                        10 -> StringResources.errorCreatingGroupCode10
                        else -> StringResources.errorCreatingGroup
                    }
                } else {
                    StringResources.errorCreatingGroup
                }, false
                )
            )
        }
    }

    /**
     * Order matters here: the defaults are written before placeholderGroup copies currentGroup, so
     * the snapshot carries them, and the !! reads in currentGroup mean those fields must already
     * hold values by then.
     */
    init {
        privacyLiveData.value = UiHelper.uncategorisedCategory()
        coverLiveData.value = true
        submitEnabledLiveData.value = true
        // Reads the user's id once; later profile updates do not change ownerIdLiveData.
        ownerIdLiveData.value = loggedInUser.observeUpdates().value.id
        stageChangeTrigger.addSource(lifecycleOwner) { updateSubmitEnabled() }
        stageChangeTrigger.addSource(name) { updateSubmitEnabled() }
        // Computes the first value directly instead of waiting for a source to emit.
        updateSubmitEnabled()
        placeholderGroup = currentGroup
        audioProfile = getCurrentGroupAudioProfile()
        // -1 matches the id that currentGroup uses for the group that does not exist yet.
        fetchAvailableStages(-1L)
    }
}
