/*
 * Drives the choice of an avatar image. A dialog offers the camera, the gallery, or editing the
 * current preview, and each path launches an activity for result with request code 1 (camera), 2
 * (gallery) or 3 (editor). The camera and edit actions first ask PermissionUtils, and when a
 * permission result arrives later, handleDiscardedMessage resumes the same action.
 * onActivityResult turns the returned image into crop arguments kept in pendingResult, and
 * onResume shows ImageSendingOptionsDialog with them. The listener callbacks sendEditableImage and
 * onEditCancelled clear pendingResult and then either post the result to avatarLiveData or drop
 * the temporary camera file.
 */
package com.norverex.android.gui.group.change

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.norverex.android.StringResources
import com.norverex.android.common.SharedConstants
import com.norverex.android.gui.dialog.ImageSendingOptionsDialog
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.util.ToastHelper
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.util.createImageEditIntent
import com.norverex.android.util.enqueueDownload
import com.norverex.android.util.MediaFileUtils
import com.norverex.android.util.PermissionUtils
import com.norverex.android.util.UiHelper
import com.norverex.android.util.WallpaperBlur
import com.norverex.common.Logger
import java.io.File
import java.io.IOException
import java.net.URISyntaxException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

abstract class ImageChooserFragment<T : AvatarChangerViewModel> : BaseFragment(), ImageSendingOptionsDialog.ImageActionListener {

    /**
     * Crop arguments that are waiting to be shown. They are set from activity results and cleared
     * by the listener callbacks, so the dialog reappears on every resume until one of those
     * callbacks runs.
     */
    private var pendingResult: Bundle? = null

    /**
     * Window whose soft keyboard is hidden before the source dialog opens.
     */
    protected abstract val windowToken2: IBinder?
    protected abstract val viewModel: AvatarChangerViewModel

    override fun handleDiscardedMessage(msg: Message?) {
        // Only messages whose what equals SharedConstants.MAX_ITEMS are handled here, as
        // permission results carrying REQUEST_CODE and PERMISSIONS_GRANTED in their data.
        if (msg != null && msg.what == SharedConstants.MAX_ITEMS) {
            // Result of a permission request: continue with the action that asked for it
            msg.data?.let {
                val requestCode = it.getInt("REQUEST_CODE", -1)
                when (requestCode) {
                    // These codes match the requests made in this class: 100 for the camera, 101
                    // for the gallery, 103 for editing. For example, a grant for 103 re-runs
                    // editImage on the current previewUri.
                    100, 101, 103 -> {
                        val granted = it.getBoolean("PERMISSIONS_GRANTED", false)
                        Logger.debug(key, "handleMessageInFragment() $requestCode, $granted")
                        // If the fragment is detached, nothing happens, not even the toast.
                        activity?.let { permittedActivity ->
                            if (granted) {
                                when (requestCode) {
                                    100 -> startImageCapture3()
                                    101 -> startImagePicker()
                                    103 -> editImage(viewModel.previewUri)
                                }
                            } else {
                                Logger.fatal(key, "handleMessageInFragment() Permission not granted: $requestCode")
                                PermissionUtils.showMissingPermissionToast(permittedActivity, requestCode)
                            }
                        }
                    }
                    else -> Logger.debug(key, "handleMessageInFragment() ignoring permission request $requestCode")
                }
            }
        }
    }

    /**
     * Display a dialog for the user to select a source (camera/gallery), or to edit the current image
     * when there is one
     */
    private fun showImageSourceDialog() {
        activity?.let { safeActivity ->
            val builder = ThemedDialogBuilder(safeActivity)

            val previewUri = viewModel.previewUri

            // Without a preview there is nothing to edit, so only two entries appear. With a
            // preview, the three-entry list puts edit first.
            val items = if (previewUri == null) {
                arrayOf(getString(StringResources.take_photo), getString(StringResources.choose_image))
            } else {
                arrayOf(
                    getString(StringResources.edit_image),
                    getString(StringResources.take_photo),
                    getString(StringResources.choose_image)
                )
            }

            builder.setItems(items) { dialog, item ->
                dialog.dismiss()
                // Items are matched by their text, not their index, because the positions shift
                // between the two lists. For example, index 0 is take photo without a preview but
                // edit with one.
                val selectedItem = items[item]
                when {
                    selectedItem == getString(StringResources.edit_image) -> {
                        // The action runs here only when requestPermissions2 returns true.
                        // Otherwise it is resumed later from handleDiscardedMessage with the same
                        // code.
                        if (PermissionUtils.requestPermissions2(safeActivity, 103)) {
                            editImage(previewUri)
                        }
                    }
                    selectedItem == getString(StringResources.take_photo) -> {
                        if (PermissionUtils.requestPermissions2(safeActivity, 100)) {
                            startImageCapture3()
                        }
                    }
                    else -> startImagePicker()
                }
            }.setNegativeButton(StringResources.cancel) { dialog, _ -> dialog.dismiss() }

            builder.create().show()
        }
    }

    override fun editImage(uri: Uri?) {
        val context: Context? = this.context!!
        if (context != null && uri != null) {
            // The returned path becomes the editor's output path. A null path means the editor
            // can't start, and an error toast is shown.
            MediaFileUtils.copyUriToFilePath(context, uri)?.apply {
                val path = this
                val urlString = uri.toString()
                // Case-insensitive check of the first four characters. Remote images, such as http
                // or https URLs, are downloaded to a local file and exposed through the
                // FileProvider before editing. Any other Uri goes straight to the editor.
                if (urlString.regionMatches(0, "http", 0, 4, true)) {
                    enqueueDownload(
                        urlString,
                        object : Callback {
                            // OkHttp runs download callbacks off the main thread, so the toast is
                            // posted to the UI thread.
                            override fun onFailure(call: Call, e: IOException) {
                                Logger.error("fUserProfileEdit", "onFailure()", e)
                                activity?.runOnUiThread { showImageError() }
                            }

                            override fun onResponse(call: Call, response: Response) {
                                if (response.isSuccessful) {
                                    val imageFile = MediaFileUtils.saveResponseToImageFile(response, context)
                                    val editUri = FileProvider.getUriForFile(
                                        context,
                                        context.packageName + ".provider",
                                        imageFile
                                    )
                                    // The downloaded file replaces the source, while the path
                                    // copied earlier stays the output path.
                                    launchImageEditor(path, context, editUri)
                                } else {
                                    Logger.info("fUserProfileEdit", "File Download Failed: $response")
                                    // Failed responses are closed here, and the user is shown
                                    // nothing in this branch.
                                    response.close()
                                }
                            }
                        }
                    )
                } else {
                    launchImageEditor(path, context, uri)
                }
            } ?: run {
                Logger.info(key, "callImageEditor(): Unable to start image editor, outputPath is null")
                showImageError()
            }
        } else {
            Logger.info(key, "callImageEditor(): Unable to start image editor context/imageLocation is null")
            showImageError()
        }
    }

    private fun launchImageEditor(path: String, context: Context, uri: Uri) {
        try {
            val fragment = this@ImageChooserFragment
            val outputPath = path
            val intent = createImageEditIntent(context, uri, outputPath)
            // Request code 3 routes the editor's result to the edit branch of onActivityResult.
            fragment.startActivityForResult(intent, 3)
        } catch (e: java.lang.Exception) {
            Logger.error(key, "callImageEditor(): Unable to start image editor", e)
            showImageError()
        }
    }

    private fun showImageError() {
        activity?.let { safeActivity ->
            ToastHelper.show(
                safeActivity,
                StringResources.unable_to_edit_image,
                Toast.LENGTH_LONG
            )
        }
    }

    /**
     * Start Avatar edit flow...Display some options for the user to select
     */
    private fun startAvatarEdit() {
        // Hide the keyboard
        UiHelper.hideSoftInput(context, windowToken2)
        showImageSourceDialog()
    }

    /**
     * Launch the camera and capture an image as the avatar
     */
    private fun startImageCapture3() {
        // The view model keeps this Uri so onActivityResult can read it back with getCameraUri,
        // since a capture with EXTRA_OUTPUT may return no data.
        val imageUri = viewModel.createCameraOutputUri()
        if (imageUri == null) {
            Logger.info(key, "Failed to create temporary image file for the camera.")
            Toast.makeText(
                context,
                context?.getString(StringResources.error),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            try {
                // The camera app gets a FileProvider Uri instead of the file Uri, because recent
                // Android versions refuse to share file Uris with other apps.
                val uri = UiHelper.getFileProviderUriFromFileUri2(context, imageUri)
                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(captureIntent, 1)
            } catch (e: URISyntaxException) {
                Logger.info(key, "startImageCapture() ${e.javaClass.simpleName}: ${e.message}")
            }
        }
    }

    /**
     * Chain a gallery chooser intent to allow the user to pick an image
     */
    private fun startImagePicker() {
        // Switching to the gallery first drops any unused camera file.
        viewModel.deleteTemporaryCameraImage()
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // Request code 2 sends the picked image to importSelectedUri in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, null), 2)
    }

    override fun sendImage(imageLocation: Uri, mimeType: String) {
        // The MIME type is ignored, so every image takes the editable path.
        sendEditableImage(imageLocation)
    }

    /**
     * This resets the [pendingResult], if it had been set, to null
     * and then sets the avatarLiveData value in the viewModel to the edit result
     */
    override fun sendEditableImage(editResult: Uri?) {
        if (pendingResult != null) {
            pendingResult = null
        }
        // Posting here is what reaches observers of avatarLiveData, and a null result sets the
        // avatar to null.
        viewModel.avatarLiveData.value = editResult
    }

    override fun onEditCancelled() {
        pendingResult = null
        // Cancelling removes the camera file unless it is already the avatar.
        viewModel.deleteTemporaryCameraImage()
    }

    override fun onResume() {
        super.onResume()
        // The dialog is shown here rather than in onActivityResult, which runs before the fragment
        // resumes. Waiting until the fragment is resumed ensures fragment transactions are
        // allowed.
        pendingResult?.let {
            ImageSendingOptionsDialog.show(
                parentFragmentManager,
                it,
                this
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug(key, "onActivityResult() request: $requestCode, result: $resultCode")

        super.onActivityResult(requestCode, resultCode, data)

        // Result codes other than OK and CANCELED are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                var outputUri: Uri? = null
                when (requestCode) {
                    1 -> outputUri = viewModel.getCameraUri()
                    // A gallery result without data leaves outputUri null.
                    2 -> data?.let { outputUri = viewModel.importSelectedUri(it.data) }
                    3 -> {
                        data?.let { safeData ->
                            val outputPath = safeData.getStringExtra("output_path")
                            val isImageEdited = safeData.getBooleanExtra("is_image_edited", false)
                            context?.apply {
                                // Only an edit that reports changes and gives an output path
                                // replaces the selection. The edited image is stored as temporary,
                                // so a later replacement deletes it.
                                if (isImageEdited && outputPath != null) {
                                    val editedImageUri = FileProvider.getUriForFile(
                                        this,
                                        activity?.packageName + ".provider",
                                        File(outputPath)
                                    )
                                    outputUri = editedImageUri
                                    viewModel.setSelectedUri(editedImageUri)
                                } else {
                                    // Otherwise the result falls back to the current selected Uri,
                                    // which may be null if nothing was picked before.
                                    outputUri = viewModel.getSelectedUri()
                                    Logger.debug(key, "handleActivityResult() REQUEST_CODE_IMAGE_EDIT Failed!")
                                    ToastHelper.show(
                                        activity, StringResources.image_edit_failed, Toast.LENGTH_LONG
                                    )
                                }
                            }
                        }
                    }
                }

                // Crop arguments are built for every OK result, even when outputUri stayed null,
                // for example a code 3 result that carries no data.
                pendingResult = WallpaperBlur.createCropArguments(requestCode, outputUri, null)
            }
            Activity.RESULT_CANCELED -> {
                // A cancelled editor (code 3) leaves pendingResult and the camera file unchanged.
                if (requestCode == 1 || requestCode == 2) {
                    viewModel.deleteTemporaryCameraImage()
                    pendingResult = null
                }
            }
        }
    }

    protected open fun observeAvatarChanges() {
        // Subclasses call this to open the source dialog on each edit event, with this fragment as
        // the lifecycle owner.
        viewModel.editedAvatarLiveData.observeEvent(this, ::startAvatarEdit)
    }
}
