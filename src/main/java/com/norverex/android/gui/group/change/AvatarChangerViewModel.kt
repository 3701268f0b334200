/*
 * Holds the avatar image state for a screen that changes an avatar, and tracks two candidate
 * sources: a temporary file the camera writes to, and an image that was picked or produced by
 * editing. createCameraOutputUri makes and remembers the camera file, and
 * deleteTemporaryCameraImage removes it unless it is the current avatar. The selected Uri carries
 * a flag telling whether this class may delete it. importSelectedUri and setSelectedUri first drop
 * a previous deletable selection. Subclasses supply previewUri, and observers of avatarLiveData
 * see the chosen result.
 */
package com.norverex.android.gui.group.change

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.MediaFileUtils
import com.norverex.common.Logger

abstract class AvatarChangerViewModel(application: Application) : AndroidViewModel(application), AvatarChanger {

    companion object;

    override val avatarLiveData = MutableLiveData<Uri?>()
    abstract val previewUri: Uri?
    val editedAvatarLiveData = MutableLiveData<UnitEvent>()

    private var cameraUri: Uri? = null
    private var selectedUri: Uri? = null
    /**
     * True only after setSelectedUri, meaning deleteSelectedImage may remove the content behind
     * selectedUri.
     */
    private var selectedUriIsTemporary = false

    /**
     * Creates the Uri for the camera output and remembers it as the camera Uri
     *
     * @return the Uri for the camera to write to
     */
    fun createCameraOutputUri(): Uri? {
        // When the temp file can't be created, cameraUri stays null and null is returned, so
        // callers must check the result.
        cameraUri = MediaFileUtils.createTempFile2(getApplication())?.let {
            val uri = Uri.fromFile(it)
            Logger.debug(
                "AvatarChangerViewModelImpl",
                "createTemporaryCameraOutputUri() $uri"
            )
            return@let uri
        } ?: run {
            Logger.info(
                "AvatarChangerViewModelImpl",
                "createTemporaryCameraOutputUri() Failed to create temporary image file."
            )
            return@run null
        }
        return cameraUri
    }

    fun deleteTemporaryCameraImage() {
        cameraUri?.let { uri ->
            if (uri !== avatarLiveData.value) {
                Logger.debug(
                    "AvatarChangerViewModelImpl",
                    "deleteLastAddedTemporaryImage() $uri <> ${avatarLiveData.value}"
                )
                MediaFileUtils.deleteFile2(uri)
                cameraUri = null
            }
        }
    }

    fun deleteSelectedImage() {
        selectedUri?.let { uri ->
            if (selectedUriIsTemporary) {
                if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                    getApplication<Application>().contentResolver
                        .delete(uri, null, null)
                }
                selectedUri = null
            }
        }
    }

    fun getCameraUri(): Uri? {
        return cameraUri
    }

    fun getSelectedUri(): Uri? {
        return selectedUri
    }

    fun importSelectedUri(uri: Uri?): Uri? {
        deleteSelectedImage()
        // Converts the picked Uri to a content Uri, records it as not deletable, and returns it to
        // the caller.
        return MediaFileUtils.getContentUri(getApplication(), uri).apply {
            selectedUri = this
            selectedUriIsTemporary = false
        }
    }

    fun setSelectedUri(uri: Uri?) {
        deleteSelectedImage()
        selectedUri = uri
        selectedUriIsTemporary = true
    }
}
