package com.norverex.android.gui.group.change

import android.app.Application
import android.content.res.Resources
import android.net.Uri
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import audio.AudioCommands
import callback.ResponseCallback
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestGroupAudioProfileUpdate
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.ProfilePermissions
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.BooleanQueue
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.common.StatusOption
import com.norverex.android.gui.group.change.stages.AvailableStages
import com.norverex.android.gui.task.MediaUploadHelper
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.MediaFileUtils
import com.norverex.common.Logger
import group.role.ui.RoleOption
import java.util.Collections

abstract class GroupChangeViewModel(
    application: Application,
    protected val groupRepository: GroupRepo,
    private val loggedInUser: ProfileStateSource,
    private val groupListRepository: GroupListRepo,
    private val audioCommands: AudioCommands,
    private val availableStagesRepository: AvailableStages,
    ) : AvatarEditViewModel(application), GroupChangeState {

    override val triggeredStageNewId: Long? = null

    override val pending: Boolean = false

    override val tagline = MutableLiveData<String>()

    override val name = MutableLiveData<String>()

    override val extendedDescription = MutableLiveData<String>()

    override val description = MutableLiveData<String>()

    override val peekable = MutableLiveData<Boolean>()

    override val discoverable = MutableLiveData<Boolean>()

    override val audioEnabled = MutableLiveData<Boolean>()

    override val audioMinRepLevel = MutableLiveData<Int>()

    final override val premium = MutableLiveData<Boolean>()

    override val category = MutableLiveData<Int>()

    open val saveEnabled = MediatorLiveData<Boolean>()

    override val nameInvalid = MutableLiveData(false)

    override val descriptionInvalid = MutableLiveData(false)

    override val categoryInvalid = MutableLiveData(false)

    override val imageFilterMode = MutableLiveData(ImageFilterMode.FilterNsfw)

    override val audioSettingsVisible: LiveData<Boolean> = MutableLiveData(false)

    val permissionsMediator = MediatorLiveData<ProfilePermissions>()

    override val repLevelOptions: List<RoleOption> by lazy {
        val options = mutableListOf<RoleOption>()
        // Level 0 shows the "none" label, then 1 to 25 as plain numbers, giving 26 options.
        options += RoleOption(0, getResourcesOrThrow().getString(StringResources.rep_level_none))
        (1 until 26).forEach { i ->
            options += RoleOption(i, i.toString())
        }
        options
    }

    override val availableStages = availableStagesRepository.stages.asLiveData(viewModelScope.coroutineContext)

    override val audioStageId = MutableLiveData<Long>()

    override val stageName = MutableLiveData<String>()

    override val statusOptions: List<RoleOption> by lazy {
        val options = mutableListOf<RoleOption>()
        // UNKNOWN always comes first, ahead of the sorted labels.
        StatusOption.UNKNOWN.let { o ->
            options += RoleOption(o.code, o.getName(getResourcesOrThrow()))
        }
        StatusOption.getSortedLabels(getResourcesOrThrow()).forEach { o ->
            options += RoleOption(o.code, o.getName(getResourcesOrThrow()))
        }
        options
    }

    override val status = MutableLiveData<Int>()

    override val languages: List<LanguageRegistry.Language> by lazy {
        // Sorts the list that getAll returns in place.
        LanguageRegistry.getAll().also { Collections.sort(it, LanguageRegistry.comparator()) }
    }

    override val language = MutableLiveData<LanguageRegistry.Language>()

    val passwordProtected = MutableLiveData<Boolean>()

    val advancedAdmin = MutableLiveData<Boolean>()

    final override val locked = MutableLiveData<Boolean>()

    override val password = MutableLiveData<String>()

    override val passwordConfirmation = MutableLiveData<String>()

    open val successEvent = MutableLiveData<UnitEvent>()

    open val loading = MutableLiveData<Boolean>()

    open val toastMessage = MutableLiveData<Int>()

    open val error = MutableLiveData<ErrorAndCloseFlag>()

    protected val entryLevel = MutableLiveData<Long>()

    init {
        val subscriberLiveData = loggedInUser.subscriber.asLiveData()
        permissionsMediator.addSource(subscriberLiveData) { pushProfileUpdate() }
        permissionsMediator.addSource(premium) { pushProfileUpdate() }
        permissionsMediator.addSource(entryLevel) { pushProfileUpdate() }
        permissionsMediator.addSource(locked) { pushProfileUpdate() }
        permissionsMediator.addSource(passwordProtected) { pushProfileUpdate() }
        permissionsMediator.addSource(advancedAdmin) { pushProfileUpdate() }
        // A user who is not active gets the success event as soon as the model is built.
        if (!loggedInUser.isActive()) {
            showSuccess()
        }
    }

    private val uploadCallback = ResponseCallback { response: ServerResponse, request: RequestGroupAudioProfileUpdate ->
        if (response.isSuccess) {
            uploadAvatar(request.groupId)
        } else {
            onProfileSaveFailed()
        }
    }

    override val advancedAdminState: LiveData<Boolean>
        get() = advancedAdmin

    override val permissions: LiveData<ProfilePermissions>
        get() = permissionsMediator

    private fun audioProfileChanged() =
        !audioProfilesEqual(getOriginalAudioProfile(), getCurrentGroupAudioProfile())

    private fun hasPendingAvatar() = avatarChangerLiveData().value != null

    private fun pushProfileUpdate() {
        // Turn off discoverable and peekable while locked or password protected
        if (locked.value == true || passwordProtected.value == true) {
            discoverable.value = false
            peekable.value = false
        }

        // Every source change rebuilds the whole object; unset flags count as false and an unset
        // entry level as -1.
        permissionsMediator.value = ProfilePermissions(
            premium.value ?: false,
            entryLevel.value ?: -1L,
            advancedAdmin.value ?: false,
            locked.value ?: false,
            passwordProtected.value ?: false,
            loggedInUser.subscriber.value,
            groupListRepository.updateCapabilities(getGroup().id)
        )
    }

    private fun uploadAvatar(groupId: Long) {
        if (hasPendingAvatar()) {
            val uri = avatarChangerLiveData().value as Uri?
            uri?.also {
                AvatarUploadTask(uri, groupId).execute()
            }
        } else {
            // With no avatar pending, saving ends here: loading stops, the preview is dropped and
            // success is signalled.
            loading.postValue(false)
            resetState()
            showSuccess()
        }
    }

    // A missing stage id and a stage id of 0 both mean no stage
    private fun audioProfilesEqual(a: GroupAudioProfile, updated: GroupAudioProfile): Boolean {
        // The original profile must be passed first, since only its stage id may be null against a
        // 0 in the updated one.
        return a.enabled == updated.enabled && a.minRepLevel == updated.minRepLevel &&
                ((a.stageId == updated.stageId) ||
                        (a.stageId == null && updated.stageId == 0L))
    }

    protected fun saveStage(groupId: Long) {
        // The audio profile is saved first, and the avatar is uploaded only from its success
        // callback; a failed audio save never uploads the avatar.
        if (audioProfileChanged()) {
            audioCommands.updateGroupAudioProfile(groupId, getCurrentGroupAudioProfile(), uploadCallback)
        } else {
            uploadAvatar(groupId)
        }
    }

    protected abstract fun getOriginalAudioProfile(): GroupAudioProfile

    abstract fun getAvatarRejectedMessage(): Int

    open fun onSaveClicked() {
        if (shouldFinishOnSave()) {
            finishSaving()
        } else {
            error.postValue(ErrorAndCloseFlag(StringResources.save_not_allowed, false))
        }
    }

    protected abstract fun getGroup(): Group

    /*
        A stage id of 0 is sent as no stage
    */
    protected fun getCurrentGroupAudioProfile(): GroupAudioProfile {
        return GroupAudioProfile(
            getGroup().id,
            audioEnabled.value ?: false,
            audioMinRepLevel.value ?: 0,
            audioStageId.value?.takeIf { it != 0L }
        )
    }

    protected abstract fun getCurrentGroup(): Group

    protected fun getResourcesOrThrow(): Resources {
        return application.resources
    }

    open fun hasChanges(): Boolean =
        getGroup() != getCurrentGroup() || audioProfileChanged() || hasPendingAvatar()

    protected abstract fun onProfileSaveFailed()

    protected fun showError(errorAndCloseFlag: ErrorAndCloseFlag) {
        // Loading is stopped first so the error is not shown under a spinner.
        loading.postValue(false)
        error.postValue(errorAndCloseFlag)
    }

    protected abstract fun finishSaving()

    fun showSuccess() {
        successEvent.postValue(UnitEvent())
    }

    protected open fun shouldFinishOnSave(): Boolean = true

    override fun onCleared() {
        // Deletes the preview files and the avatar selection before the model goes away.
        resetState()
        super.onCleared()
    }

    override fun reset() {
        messageLiveData.postValue(UnitEvent())
    }

    override fun getPreviewUri() = avatarChangerLiveData().value

    protected open fun resetState() {
        MediaFileUtils.deleteFile(MediaFileUtils.getPreviewDirectory(application))
        clearAvatarSelection()
    }

    fun fetchAvailableStages(groupId: Long) {
        Logger.debug(TAG, "fetchAvailableStages($groupId)")
        availableStagesRepository.start(groupId, viewModelScope)
    }

    protected inner class AvatarUploadTask(private val uri: Uri, private val groupId: Long) :
        AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {
            val result = BooleanQueue()
            MediaUploadHelper.uploadGroupAvatar(application, uri, groupId, true, object : MediaUploadHelper.Listener {
                override fun onError(errorCode: Int, errorSubCode: Int?) {
                    val errorAndCloseFlag = if (errorCode == 406) {
                        // A 406 is treated as the image being refused, so the close flag is set;
                        // every other code is a plain upload failure that keeps the screen open.
                        ErrorAndCloseFlag(getAvatarRejectedMessage(), true, StringResources.avatar_rejected)
                    } else {
                        ErrorAndCloseFlag(StringResources.avatar_upload_failed, false)
                    }
                    showError(errorAndCloseFlag)
                    result.put(false)
                }

                override fun onSuccess() {
                    result.put(true)
                }

                override fun onStarted() {
                    toastMessage.postValue(StringResources.avatar_uploading)
                }

                override fun onFailed() {
                    showError(ErrorAndCloseFlag(StringResources.avatar_upload_error, false))
                    result.put(false)
                }

                override fun onProcessing() {
                    toastMessage.postValue(StringResources.avatar_processing)
                }
            })
            // Returns the outcome put by onError, onSuccess or onFailed; onStarted and
            // onProcessing only post progress toasts and put nothing.
            return result.take()
        }

        public override fun onPostExecute(result: Boolean?) {
            Logger.info(TAG, "${AvatarUploadTask::class.java.simpleName}: Avatar upload $result")
            loading.postValue(false)
            // Failures were already reported by showError inside the listener, so only success
            // refreshes the group, drops the preview and signals success.
            if (result == true) {
                groupRepository.refreshGroup(groupId)
                resetState()
                showSuccess()
            }
        }

        public override fun onCancelled() {
            Logger.debug(TAG, "${AvatarUploadTask::class.java.simpleName}.onCancelled()")
            // A cancelled upload still stops the loading indicator, but signals neither error nor
            // success.
            loading.postValue(false)
        }
    }

    companion object {
        private const val TAG = "FragmentGroupChangeViewModelImpl"
    }
}
