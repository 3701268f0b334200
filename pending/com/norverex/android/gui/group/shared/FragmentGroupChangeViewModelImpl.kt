/*
 * Backs a group create or edit form: each form field has its own holder, handed out by the
 * ViewModelContract getters, and the class builds the lists of entry levels, categories and
 * languages. Subclasses supply onSubmit, and submit calls it only after isFormValid accepts the
 * save-enabled holder's value. Image handling tracks two URIs: cameraImageUri, from
 * createTemporaryCameraOutputUri, and pendingImageUri, from setPickedImageUri or
 * setExternalImageUri, where uriIsExternal decides whether releasing deletes the file.
 * AvatarUploadAsyncTask uploads an avatar in the background, then clears the group's avatar hash
 * in the repository and calls resetState on success, or stores the hash otherwise.
 */
package com.norverex.android.gui.group.shared

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.r
import android.content.res.Resources
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import com.norverex.android.R
import com.norverex.android.base.profiles.storage.GroupRepository
import com.norverex.android.base.util.BooleanResult
import com.norverex.android.common.GroupCategory
import com.norverex.android.gui.avatar.AvatarUploader
import com.norverex.android.gui.picker.item.EntryLevelItem
import com.norverex.android.gui.util.ChatServerUrls
import com.norverex.android.gui.util.event.DialogEvent
import com.norverex.android.util.AudioFiles
import com.norverex.android.util.Languages
import com.norverex.core.controller.group.GroupController2
import lib.log.android.Logger
import java.io.File
import java.util.Collections

/**
 * Subclasses reach groupRepo and groupController only through the protected getters getGroupRepo
 * and getGroupController.
 */
abstract class FragmentGroupChangeViewModelImpl(
    application: Application,
    private val groupRepo: GroupRepository,
    private val groupController: GroupController2
) : AndroidViewModel(application), ViewModelContract {
    private val nameErrorData = r<Boolean>()
    private val descriptionEnabledData = r<Boolean>()
    private val nameEnabledData = r<Boolean>()
    private val passwordEnabledData = r<Boolean>()
    private val uploadingErrorData = r<Boolean>()
    private val passwordData = r<String>()
    private val nameData = r<String>()
    private val subtitleData = r<String>()
    private val titleData = r<String>()
    private val entryLevelData = r<Int>()
    private val categoryData = r<Int>()
    private val languageData = r<Int>()
    private val passwordVisibleData = r<Boolean>()
    private val avatarVisibleData = r<Boolean>()
    private val imageVisibleData = r<Boolean>()
    private val imageUriData = r<Uri>()
    private val entryLevelProgressData = r<Int>()
    private val uploadingData = r<Boolean>()
    private var ready: Boolean = false

    /**
     * Built on first access, with 26 items. Level 0 carries the localized "no entry level
     * required" text and levels 1 to 25 use the number as their label, so level 7 becomes
     * EntryLevelItem(7, "7").
     */
    override val entryLevels: List<EntryLevelItem> by lazy {
        val list = ArrayList<EntryLevelItem>()
        val value = getResources().getString(R.string.group_edit_no_entry_level_required)
        list.add(EntryLevelItem(0, value))

        for (i in 1..25) {
            val s = i.toString()
            list.add(EntryLevelItem(i, s))
        }
        return@lazy list
    }

    override fun isReady(): Boolean {
        return ready
    }

    override fun getUploadErrorFlagData(): r<Boolean> {
        return uploadingErrorData
    }

    override fun getNameErrorData(): r<Boolean> {
        return nameErrorData
    }

    override fun getSubtitleData(): r<String> {
        return subtitleData
    }

    override fun getTitleData(): r<String> {
        return titleData
    }

    override fun getImageUriData(): r<Uri> {
        return imageUriData
    }

    override fun getImageVisibleData(): r<Boolean> {
        return imageVisibleData
    }

    /**
     * saveEnabledData is declared further down, but property initializers finish during
     * construction, so the field is already set whenever this getter runs.
     */
    override fun getSaveEnabledData(): r<Boolean> {
        return saveEnabledData
    }

    override fun getDescriptionEnabledData(): r<Boolean> {
        return descriptionEnabledData
    }

    override fun getLanguageData(): r<Int> {
        return languageData
    }

    override fun getPasswordVisibleData(): r<Boolean> {
        return passwordVisibleData
    }

    override fun getPasswordEnabledData(): r<Boolean> {
        return passwordEnabledData
    }

    override fun getCategoryEnabledData(): r<Boolean> {
        return categoryEnabledData
    }

    override fun getName(): r<String> {
        return nameData
    }

    override fun getEntryLevelData(): r<Int> {
        return entryLevelData
    }

    override fun getSelectedCategoryData(): r<Int> {
        return categoryData
    }

    override fun getPassword(): r<String> {
        return passwordData
    }

    override fun getEntryLevelProgressData(): r<Int> {
        return entryLevelProgressData
    }

    override fun getUploadingFlag(): r<Boolean> {
        return uploadingData
    }

    override fun getNameEnabledData(): r<Boolean> {
        return nameEnabledData
    }

    /**
     * Goes through the open getDialogEvents, so a subclass that overrides it receives the event
     * instead.
     */
    override fun notifyDialogEvent() {
        getDialogEvents().a(DialogEvent())
    }

    /**
     * Cancelling is the same as resetState, so any subclass override of resetState also runs on
     * cancel.
     */
    override fun cancel() {
        resetState()
    }

    private val uploadEvents = r<DialogEvent>()
    private val invalidInputEvents = r<DialogEvent>()
    private val dialogEvents = r<DialogEvent>()
    private val uploadingFlagData = r<Boolean>()
    private val uploadProgressData = r<Int>()
    private val uploadProgressValueData = r<Int>()
    private val saveEnabledData = r<Boolean>()
    private val categoryEnabledData = r<Boolean>()
    private var pendingImageUri: Uri? = null
    private var cameraImageUri: Uri? = null
    // Whether pendingImageUri was handed in from outside and must be kept on release
    private var uriIsExternal: Boolean = false

    /**
     * Subclass save step, reached only through submit after isFormValid returns true.
     */
    protected abstract fun onSubmit()

    override fun submit() {
        if (isFormValid()) {
            onSubmit()
        }
    }

    /**
     * Only a save-enabled value of exactly true passes; false or null fail and also hand a new
     * DialogEvent to the invalid-input holder.
     */
    protected open fun isFormValid(): Boolean {
        if (getSaveEnabledData().b() == true) {
            return true
        } else {
            getInvalidInputEvents().a(DialogEvent())
            return false
        }
    }

    /**
     * GroupCategory.UNSPEFICIED always comes first, followed by every category from getCategories
     * in the order returned. Each item pairs the category id with its name localized through the
     * application resources.
     */
    override val categories: List<EntryLevelItem> by lazy {
        val list = ArrayList<EntryLevelItem>()
        run {
            val category = GroupCategory.UNSPEFICIED
            val id = category.id
            val name = GroupCategory.UNSPEFICIED.getName(getResources())
            list.add(EntryLevelItem(id, name))
        }

        val categories = GroupCategory.getCategories(getResources())
        categories.forEachIndexed { index, item ->
            val category = item
            val id = category.id
            val name = category.getName(getResources())
            list.add(EntryLevelItem(id, name))
        }
        return@lazy list
    }

    /**
     * Collections.sort reorders the list returned by getLanguages in place, using
     * Languages.getComparator, and that sorted list is then cached.
     */
    override val languages: List<Languages.Language> by lazy {
        val list = Languages.getLanguages()
        Collections.sort(list, Languages.getComparator())
        return@lazy list
    }

    /**
     * Deletes the preview directory under the public Pictures folder, then releases the pending
     * image, then hands a new DialogEvent to the upload events holder. An upload that succeeds
     * also ends up here.
     */
    protected open fun resetState() {
        AudioFiles.deleteDirectory(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Examplechat/image preview"))
        releasePendingImage()
        getUploadEvents().a(DialogEvent())
    }

    /**
     * The result is stored in cameraImageUri even when it is null, so a failed file creation
     * replaces any earlier camera URI without deleting that file.
     */
    fun createTemporaryCameraOutputUri(): Uri? {
        var uri: Uri?
        val file = AudioFiles.createTemporaryImageFile(getApplication<Application>())

        if (file == null) {
            Logger.info(TAG, "createTemporaryCameraOutputUri() Failed to create temporary image file.")
            uri = null
        } else {
            uri = Uri.fromFile(file)
            Logger.debug(TAG, "createTemporaryCameraOutputUri() $uri")
        }

        cameraImageUri = uri
        return cameraImageUri
    }

    /**
     * The comparison is by reference (!==), so the file is kept only when the image holder returns
     * this same Uri instance. When it is kept, cameraImageUri stays set.
     */
    fun deleteTemporaryImage() {
        val uri = cameraImageUri
        if (uri != null && uri !== getImageUriData()
                        .b()
        ) {
            Logger.debug(TAG, "deleteLastAddedTemporaryImage() " + uri + " <> " + getImageUriData() + ".value")
            AudioFiles.deleteFile(uri)
            cameraImageUri = null
        }
    }

    /**
     * An externally supplied URI is only forgotten here; a picked copy (uriIsExternal false) is
     * a temporary file of this app and is deleted.
     */
    fun releasePendingImage() {
        val uri = pendingImageUri
        if (uri != null) {
            if (!uriIsExternal) {
                AudioFiles.deleteFile(uri)
            }
            pendingImageUri = null
        }
    }

    fun getCameraImageUri(): Uri? {
        return cameraImageUri
    }

    open fun getUploadEvents(): r<DialogEvent> {
        return uploadEvents
    }

    /**
     * Uses the image holder's URI if present. Otherwise, when a group id exists, it builds a 640
     * by 640 server URL from that id and the entry-level progress value, using -1 when that value
     * is null. With neither an image nor a group id, it returns null.
     */
    fun getGroupAvatarUri(): Uri? {
        var uri = getImageUriData().b()
        val groupId = getGroupId()

        if (uri == null && groupId != null) {
            val urls = ChatServerUrls(
                    true,
                    groupId,
                    getEntryLevelProgressData().b() ?: -1
            )
            uri = Uri.parse(urls.buildUrl(640, 640))
        }

        return uri
    }

    open fun getUploadProgressValueData(): r<Int> {
        return uploadProgressValueData
    }

    fun getPendingImageUri(): Uri? {
        return pendingImageUri
    }

    protected fun getGroupController(): GroupController2 {
        return groupController
    }

    /**
     * The previous pending image is released first. The copy is marked non-external, so a later
     * release deletes it.
     */
    fun setPickedImageUri(uri: Uri?): Uri? {
        // Runs before pendingImageUri is overwritten; afterwards the earlier copy could no longer
        // be found to delete.
        releasePendingImage()
        pendingImageUri = AudioFiles.copyToTemporaryUri(getApplication<Application>(), uri)
        // Set only after the release, because releasePendingImage reads the previous flag to
        // decide whether the old file is deleted.
        uriIsExternal = false
        return pendingImageUri
    }

    /**
     * Hands false to the uploading flag holder and passes i unchanged to the progress value
     * holder.
     */
    protected fun showUploadProgress(i: Int) {
        getUploadingFlagData().a(false)
        getUploadProgressValueData().a(i)
    }

    protected fun getGroupRepo(): GroupRepository {
        return groupRepo
    }

    fun setExternalImageUri(uri: Uri?) {
        // Releasing first uses the old flag, so a previous picked copy is still deleted. The new
        // URI is then marked external, so releasePendingImage only forgets it.
        releasePendingImage()
        pendingImageUri = uri
        uriIsExternal = true
    }

    open fun getInvalidInputEvents(): r<DialogEvent> {
        return invalidInputEvents
    }

    open fun getUploadProgressData(): r<Int> {
        return uploadProgressData
    }

    open fun getUploadingFlagData(): r<Boolean> {
        return uploadingFlagData
    }

    open fun getAvatarVisibleData(): r<Boolean> {
        return avatarVisibleData
    }

    protected fun getResources(): Resources {
        return getApplication<Application>().resources
    }

    open fun getDialogEvents(): r<DialogEvent> {
        return dialogEvents
    }

    /**
     * The caller supplies the URI, group id and hash. The hash is written back to the repository
     * on cancel or on any result other than true, and cleared on success.
     */
    inner class AvatarUploadAsyncTask(private val uri: Uri, private val groupId: Long, private val hash: String) : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void?): Boolean? {
            val result = BooleanResult()
            // The BooleanResult is shared with AvatarUploadCallback, and its get() value becomes
            // the task result passed to onPostExecute.
            AvatarUploader.upload(getApplication<Application>(), uri, groupId, true, AvatarUploadCallback(this, result))
            return result.get()
        }

        /**
         * Cancellation is handled like a failed upload: the flag goes to false and the hash is
         * stored, but resetState does not run, so the pending image and preview directory stay.
         */
        public override fun onCancelled() {
            Logger.debug(TAG, AvatarUploadAsyncTask::class.java.simpleName + ".onCancelled()")
            getUploadingFlagData().a(false)
            getGroupRepo().setAvatarHash(groupId, hash)
        }

        /**
         * Only a result of exactly true counts as success; false or null store the hash.
         */
        public override fun onPostExecute(result: Boolean?) {
            Logger.info(TAG, AvatarUploadAsyncTask::class.java.simpleName + ": Avatar upload " + result)
            getUploadingFlagData().a(false)
            if (result == true) {
                getGroupRepo().clearAvatarHash(groupId)
                resetState()
            } else {
                getGroupRepo().setAvatarHash(groupId, hash)
            }
        }
    }

    /**
     * TAG labels every log call in this class, including those made from the inner upload task.
     */
    companion object {
        private const val TAG = "FragmentGroupChangeViewModelImpl"
    }
}
