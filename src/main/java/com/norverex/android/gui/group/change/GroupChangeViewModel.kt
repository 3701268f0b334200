/*
 * Backs a group edit screen: it holds the form state in LiveData fields and merges several of
 * them, plus the logged-in user's updates, into one ProfilePermissions value. Saving runs in
 * stages. saveStage sends the audio profile only when it differs from originalAudioProfile, and
 * then uploadAvatar either runs AvatarUploadTask in the background or resets the preview and posts
 * a navigation event. Subclasses supply the group, its edited copy, the original audio profile,
 * and what finishing a save or a failed profile save means. Progress, errors and navigation go out
 * as posted LiveData values, so background callbacks can report them.
 */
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
import com.norverex.android.base.profiles.ContactableAvatar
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

/**
 * groupRepository re-requests the profile after an avatar upload, groupListRepository gives the
 * capabilities in each ProfilePermissions, audioCommands sends audio profile updates, and
 * availableStagesRepository feeds visibilityLiveData.
 */
abstract class GroupChangeViewModel(
    application: Application,
    protected val groupRepository: GroupRepo,
    private val loggedInUser: ProfileStateSource,
    private val groupListRepository: GroupListRepo,
    private val audioCommands: AudioCommands,
    private val availableStagesRepository: AvailableStages,
    ) : AvatarChangerViewModel(application), GroupChangeState {

    override val groupId: Long? = null

    override val isPublic: Boolean = false

    override val ageRestrictionLiveData = MutableLiveData<String?>()

    override val name = MutableLiveData<String?>()

    override val description = MutableLiveData<String?>()

    override val descriptionLiveData = MutableLiveData<String?>()

    override val submitEnabledLiveData = MutableLiveData<Boolean?>()

    override val coverLiveData = MutableLiveData<Boolean?>()

    override val privacySwitchLiveData = MutableLiveData<Boolean?>()

    override val saveEnabledLiveData = MutableLiveData<Int?>()

    val premiumLiveData = MutableLiveData<Boolean?>()

    override val titleLiveData = MutableLiveData<Int?>()

    val stageChangeTrigger = MediatorLiveData<Boolean>()

    override val categoryLiveData: LiveData<Int?> = MutableLiveData()

    override val membersLiveData = MutableLiveData<Int?>()

    override val warningLiveData = MutableLiveData<Boolean?>(false)

    override val nameHintLiveData = MutableLiveData<Boolean?>(false)

    override val subtitleLiveData = MutableLiveData<Boolean?>(false)

    /**
     * Starts at FilterNsfw, the mode whose two flags are both false.
     */
    override val timeoutLiveData = MutableLiveData<ImageFilterMode?>(ImageFilterMode.FilterNsfw)

    override val languageCodes: List<ImageFilterMode> = defaultEntries()

    override val extraOptionsVisibleLiveData: LiveData<Boolean> = MutableLiveData(false)

    val profileMediator = MediatorLiveData<ProfilePermissions>()

    /**
     * Built once, on first access, because it needs Resources: code 0 carries the rep_level_none
     * label, then codes 1 to 25 are labelled with their own number, 26 options in all, e.g.
     * RoleOption(5, "5").
     */
    override val allowedFileTypes: List<RoleOption> by lazy {
        val options = mutableListOf<RoleOption>()
        options += RoleOption(0, getResourcesOrThrow().getString(StringResources.rep_level_none))
        (1 until 26).forEach { i ->
            options += RoleOption(i, i.toString())
        }
        options
    }

    /**
     * Collects the repository's stages flow in viewModelScope's context and exposes it as
     * LiveData.
     */
    override val visibilityLiveData = availableStagesRepository.stages.asLiveData(viewModelScope.coroutineContext)

    override val errorLiveData = MutableLiveData<Long?>()

    override val regions: List<RoleOption> by lazy {
        val options = mutableListOf<RoleOption>()
        // UNKNOWN is added first, so it heads the list whatever order getSortedLabels returns.
        StatusOption.UNKNOWN.let { o ->
            options += RoleOption(o.code, o.getLabel(getResourcesOrThrow()))
        }
        (StatusOption.getSortedLabels(getResourcesOrThrow()) as List<StatusOption>).forEach { o ->
            options += RoleOption(o.code, o.getLabel(getResourcesOrThrow()))
        }
        options
    }

    override val countryCodes: List<LanguageRegistry.Language> by lazy {
        // Sorts the list from getAll in place with the registry comparator, once, on first access.
        LanguageRegistry.getAll().also { Collections.sort(it, LanguageRegistry.comparator()) }
    }

    override val privacyLiveData = MutableLiveData<Int?>()

    override val websiteLiveData = MutableLiveData<Boolean?>()

    override val tagsLiveData = MutableLiveData<Boolean?>()

    override val lifecycleOwner = MutableLiveData<Boolean?>()

    override val locationLiveData = MutableLiveData<String?>()

    override val createdLiveData = MutableLiveData<Boolean?>()

    override val avatarUriLiveData = MutableLiveData<ContactableAvatar?>()

    val questionableLiveData = MutableLiveData<Boolean?>()

    val navigationLiveData = MutableLiveData<UnitEvent>()

    val progressLiveData = MutableLiveData<Boolean>()

    val hiddenLiveData = MutableLiveData<Int>()

    open val error = MutableLiveData<ErrorAndCloseFlag>()

    val ownerIdLiveData = MutableLiveData<Long?>()

    /**
     * Any change to one of these six sources rebuilds the whole ProfilePermissions snapshot. If
     * the user is not active, a navigation event is posted at once.
     */
    init {
        val subscriberLiveData = loggedInUser.observeUpdates().asLiveData()
        profileMediator.addSource(subscriberLiveData) { pushProfileUpdate() }
        profileMediator.addSource(premiumLiveData) { pushProfileUpdate() }
        profileMediator.addSource(ownerIdLiveData) { pushProfileUpdate() }
        profileMediator.addSource(lifecycleOwner) { pushProfileUpdate() }
        profileMediator.addSource(websiteLiveData) { pushProfileUpdate() }
        profileMediator.addSource(tagsLiveData) { pushProfileUpdate() }
        if (!loggedInUser.isActive()) {
            showSuccess()
        }
    }

    /**
     * Runs when the audio profile update answers: on success the save goes on to the avatar step,
     * using the group id from the request; on failure the subclass handles it and no avatar is
     * uploaded.
     */
    private val uploadCallback = ResponseCallback { response: ServerResponse<Boolean>, request: RequestGroupAudioProfileUpdate ->
        if (response.isSuccess) {
            uploadAvatar(request.groupId)
        } else {
            onProfileSaveFailed()
        }
    }

    /**
     * This is the same object as tagsLiveData.
     */
    override val hasChangesLiveData: LiveData<Boolean?>
        get() = tagsLiveData

    override val loadingLiveData: LiveData<ProfilePermissions>
        get() = profileMediator

    override val closeLiveData: LiveData<UnitEvent?>
        get() = navigationLiveData

    override val selectedImageUriLiveData: LiveData<Uri?>
        get() = avatarLiveData

    /**
     * Compares the subclass's original profile with one built fresh from the current form values.
     */
    private fun audioProfileChanged() =
        !audioProfilesEqual(originalAudioProfile, getCurrentGroupAudioProfile())

    private fun hasPendingAvatar() = avatarLiveData.value != null

    private fun pushProfileUpdate() {
        // Turn off discoverable and peekable while locked or password protected
        if (lifecycleOwner.value == true || websiteLiveData.value == true) {
            // Writing these two fields does not trigger another update, because neither is a
            // source of profileMediator.
            coverLiveData.value = false
            submitEnabledLiveData.value = false
        }

        // Unset sources fall back to false, or to -1 for the owner id. Capabilities are looked up
        // by group.id, so the subclass's group must be available whenever any source emits.
        profileMediator.value = ProfilePermissions(
            tagsLiveData.value ?: false,
            ownerIdLiveData.value ?: -1L,
            premiumLiveData.value ?: false,
            websiteLiveData.value ?: false,
            questionableLiveData.value ?: false,
            loggedInUser.observeUpdates().value,
            groupListRepository.getCapabilities(group.id)
        )
    }

    private fun uploadAvatar(groupId: Long) {
        // The progress flag is left on in this branch; AvatarUploadTask clears it when it ends.
        if (hasPendingAvatar()) {
            val uri = avatarLiveData.value
            uri?.also {
                AvatarUploadTask(uri, groupId).execute()
            }
        } else {
            progressLiveData.postValue(false)
            resetState()
            showSuccess()
        }
    }

    // A missing stage id and a stage id of 0 both mean no stage
    private fun audioProfilesEqual(a: GroupAudioProfile, updated: GroupAudioProfile): Boolean {
        // Example: an original stageId of null and an updated stageId of 0 count as equal; stage
        // ids 3 and 4 do not, and neither do differing enabled or minRepLevel values.
        return a.enabled == updated.enabled && a.minRepLevel == updated.minRepLevel &&
                ((a.stageId == updated.stageId) ||
                        (a.stageId == null && updated.stageId == 0L))
    }

    /**
     * When the audio settings are unchanged, the network call is skipped and the save goes
     * straight to the avatar step.
     */
    protected fun saveStage(groupId: Long) {
        if (audioProfileChanged()) {
            audioCommands.updateGroupAudioProfile(groupId, getCurrentGroupAudioProfile(), uploadCallback)
        } else {
            uploadAvatar(groupId)
        }
    }

    protected abstract val originalAudioProfile: GroupAudioProfile

    abstract val stageSubscriberLimit: Int

    /**
     * shouldFinishOnSave is true by default; when a subclass makes it false, a save_not_allowed
     * error is posted with the close flag false.
     */
    open fun onSaveClicked() {
        if (shouldFinishOnSave()) {
            finishSaving()
        } else {
            error.postValue(ErrorAndCloseFlag(StringResources.save_not_allowed, false))
        }
    }

    abstract val group: Group

    /*
        A stage id of 0 is sent as no stage
    */
    protected fun getCurrentGroupAudioProfile(): GroupAudioProfile {
        // Unset form values default to false and 0. The stage value is taken from errorLiveData: 0
        // or unset becomes null, and 7 stays 7.
        return GroupAudioProfile(
            group.id,
            privacySwitchLiveData.value ?: false,
            saveEnabledLiveData.value ?: 0,
            errorLiveData.value?.takeIf { it != 0L }
        )
    }

    protected abstract val currentGroup: Group

    protected fun getResourcesOrThrow(): Resources {
        // Reads from the Application, so the lazy option lists do not need an Activity.
        return getApplication<Application>().resources
    }

    open fun hasChanges(): Boolean =
        group != currentGroup || audioProfileChanged() || hasPendingAvatar()

    protected abstract fun onProfileSaveFailed()

    /**
     * Both values are posted, so this can be called from the upload's background thread.
     */
    protected fun showError(errorAndCloseFlag: ErrorAndCloseFlag) {
        progressLiveData.postValue(false)
        error.postValue(errorAndCloseFlag)
    }

    protected abstract fun finishSaving()

    fun showSuccess() {
        // A new UnitEvent is posted on each call, so observers can tell one navigation event from
        // the next.
        navigationLiveData.postValue(UnitEvent())
    }

    protected open fun shouldFinishOnSave(): Boolean = true

    override fun onCleared() {
        // Clears the preview files and the selected image before the ViewModel goes away.
        resetState()
        super.onCleared()
    }

    override fun reset() {
        // Posts a fresh event on the inherited editedAvatarLiveData.
        editedAvatarLiveData.postValue(UnitEvent())
    }

    override val previewUri: Uri?
        get() = avatarLiveData.value

    /**
     * Deletes the preview directory, clears the avatar URI and removes the selected image. After
     * the posted null is applied, hasPendingAvatar returns false.
     */
    protected open fun resetState() {
        MediaFileUtils.deleteFileOrDirectory(MediaFileUtils.getPreviewDirectory(getApplication()))
        avatarLiveData.postValue(null)
        deleteSelectedImage()
    }

    fun fetchAvailableStages(groupId: Long) {
        Logger.debug(TAG, "fetchAvailableStages($groupId)")
        availableStagesRepository.start(groupId, viewModelScope)
    }

    /**
     * Inner class, so it can reach getApplication, showError, stageSubscriberLimit and the
     * LiveData fields of the ViewModel.
     */
    protected inner class AvatarUploadTask(private val uri: Uri, private val groupId: Long) :
        AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {
            // doInBackground blocks on this queue until a terminal callback puts a result.
            val result = BooleanQueue()
            MediaUploadHelper.uploadAvatar2(getApplication(), uri, groupId, true, object : MediaUploadHelper.UploadCallback {
                override fun onProgress(errorCode: Int, errorSubCode: Int?) {
                    // Code 406 builds the avatar_rejected error with the close flag true, with
                    // stageSubscriberLimit as the first argument; any other code gives
                    // avatar_upload_failed without closing. errorSubCode is not read.
                    val errorAndCloseFlag = if (errorCode == 406) {
                        ErrorAndCloseFlag(stageSubscriberLimit, true, StringResources.avatar_rejected)
                    } else {
                        ErrorAndCloseFlag(StringResources.avatar_upload_failed, false)
                    }
                    showError(errorAndCloseFlag)
                    result.put(false)
                }

                override fun onSuccess() {
                    result.put(true)
                }

                override fun onUploadStart() {
                    // hiddenLiveData gets a string resource id for each upload phase: processing
                    // first, then uploading.
                    hiddenLiveData.postValue(StringResources.avatar_uploading)
                }

                override fun onTooLarge() {
                    showError(ErrorAndCloseFlag(StringResources.avatar_upload_error, false))
                    result.put(false)
                }

                override fun onStart() {
                    hiddenLiveData.postValue(StringResources.avatar_processing)
                }
            })
            // Returns the outcome put by onProgress, onSuccess or onTooLarge; onUploadStart and
            // onStart only post progress toasts and put nothing.
            return result.take()
        }

        /**
         * Always clears progress. Only a true result refreshes the group profile, resets the
         * preview and navigates; on false, the callback has already shown the error.
         */
        public override fun onPostExecute(result: Boolean?) {
            Logger.info(TAG, "${AvatarUploadTask::class.java.simpleName}: Avatar upload $result")
            progressLiveData.postValue(false)
            if (result == true) {
                groupRepository.requestProfile(groupId, null, true)
                resetState()
                showSuccess()
            }
        }

        /**
         * Only clears progress, with no navigation and no reset, so the pending avatar stays in
         * place.
         */
        public override fun onCancelled() {
            Logger.debug(TAG, "${AvatarUploadTask::class.java.simpleName}.onCancelled()")
            progressLiveData.postValue(false)
        }
    }

    companion object {
        private const val TAG = "FragmentGroupChangeViewModelImpl"
    }
}
