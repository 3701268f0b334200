/*
 * Lets a fragment change an avatar image by camera capture, gallery pick or the Adobe image
 * editor. An avatar-edit event from the view model hides the keyboard and opens a chooser dialog.
 * Each choice first checks a permission, and a granted permission result that arrives later as a
 * message starts the same action. A successful activity result becomes a pending Bundle through
 * ImageResultHelper, which onResume hands to ImageDialogHelper; its callback, onImageResult,
 * clears the Bundle and writes the chosen URI into the view model's avatarUriData.
 */
package com.norverex.android.gui.group.shared

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.provider.MediaStore
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.adobe.creativesdk.aviary.AdobeImageIntent
import com.norverex.android.AppResources
import com.norverex.android.gui.dialog.ImageDialogHelper
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.util.MessageUtils
import com.norverex.android.gui.util.livedata.LiveEventBinder
import com.norverex.android.gui.widget.AlertDialogBuilder
import com.norverex.android.util.AndroidUtil
import com.norverex.android.util.ImageResultHelper
import com.norverex.android.util.PermissionUtil
import com.norverex.android.util.analytics.AnalyticsTracker
import common.logging.Logger
import java.net.URISyntaxException
import javax.inject.Inject

abstract class FragmentAvatarChanger<T : AvatarViewModel> : BaseFragment(), ImageDialogHelper.ImageDialogCallback {

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Window of the avatar view; startAvatarEdit uses it to hide the soft keyboard before the
     * chooser opens.
     */
    protected abstract val avatarWindowToken: IBinder

    protected abstract val viewModel: T

    /**
     * Result kept from onActivityResult until onResume shows the image dialog; null means there is
     * nothing to show.
     */
    private var pendingResult: Bundle? = null

    /**
     * Drops both the pending dialog result and the view model's pending image, so the next resume
     * shows no dialog.
     */
    override fun resetState() {
        pendingResult = null
        viewModel.clearPendingImage()
    }

    protected open fun wireupSharedEvents() {
        LiveEventBinder.bind(viewModel.avatarEditEvent, this, this::startAvatarEdit)
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves pendingResult
     * and the view model unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.d(logTag(), "onActivityResult() request: $requestCode, result: $resultCode")
        super.onActivityResult(requestCode, resultCode, intent)
        when (resultCode) {
            Activity.RESULT_OK -> {
                val result: Uri? = when (requestCode) {
                    // The camera writes to the EXTRA_OUTPUT location set in startImageCapture, so
                    // the URI comes from the view model, not from the returned intent.
                    REQUEST_CODE_IMAGE_CAPTURE ->
                        viewModel.capturedImageUri
                    REQUEST_CODE_IMAGE_PICK ->
                        intent?.let { viewModel.resolvePickedUri(it.data) }
                    REQUEST_CODE_IMAGE_EDIT -> {
                        var editedUri: Uri? = null
                        if (intent != null && intent.data != null) {
                            // Read only when the intent carries data; the extra can still be
                            // missing, leaving editedUri null and sending control to the fallback
                            // below.
                            editedUri = intent.getParcelableExtra("extra-output-uri")
                            viewModel.setEditedImageUri(editedUri)
                        }
                        // Fall back to the image that was sent to the editor
                        editedUri ?: viewModel.previousImageUri.also {
                            // The fallback runs only when editedUri is null; the failure is
                            // reported only if an intent came back, so a null intent falls back
                            // silently.
                            if (intent != null) {
                                Logger.d(logTag(), "handleActivityResult() REQUEST_CODE_IMAGE_EDIT Failed!")
                                analytics.trackImageEditFailed()
                                MessageUtils.showMessage(activity, AppResources.image_editor_result_error, Toast.LENGTH_LONG)
                            }
                        }
                    }
                    else ->
                        null
                }
                // Stored even when result is null, for example a pick with no intent or an unknown
                // request code; onResume shows a dialog whenever this Bundle is non-null.
                pendingResult = ImageResultHelper.create(requestCode, result)
            }
            // A cancelled capture or pick discards the pending image; a cancelled edit keeps the
            // current state and any earlier pending result.
            Activity.RESULT_CANCELED -> {
                when (requestCode) {
                    REQUEST_CODE_IMAGE_CAPTURE, REQUEST_CODE_IMAGE_PICK -> {
                        viewModel.clearPendingImage()
                        pendingResult = null
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // pendingResult is not cleared here, so the dialog is shown again on every resume until
        // onImageResult sets it to null.
        pendingResult?.let {
            ImageDialogHelper.show(fragmentManager, it, this)
        }
    }

    /**
     * Accepts only messages with what 700 and a data Bundle; a missing REQUEST_CODE reads as -1
     * and is ignored, and a missing PERMISSIONS_GRANTED reads as false and counts as denied.
     * Nothing happens while the fragment has no activity.
     */
    override fun handleMessageInFragment(message: Message?) {
        when {
            message == null || message.what != MESSAGE_PERMISSION_RESULT ->
                return
            message.data == null ->
                return
            else -> {
                val data = message.data
                val request = data.getInt("REQUEST_CODE", -1)
                when (request) {
                    REQUEST_PERMISSION_IMAGE_CAPTURE, REQUEST_PERMISSION_IMAGE_PICK, REQUEST_PERMISSION_IMAGE_EDIT -> {
                        val granted = data.getBoolean("PERMISSIONS_GRANTED", false)
                        Logger.d(logTag(), "handleMessageInFragment() $request, $granted")
                        activity?.let {
                            if (granted) {
                                when (request) {
                                    REQUEST_PERMISSION_IMAGE_CAPTURE -> startImageCapture()
                                    REQUEST_PERMISSION_IMAGE_PICK -> startImagePick()
                                    // Edit reuses the avatar URI current at the time the
                                    // permission arrives, not the one shown in the chooser.
                                    REQUEST_PERMISSION_IMAGE_EDIT -> startImageEdit(viewModel.avatarUri)
                                }
                            } else {
                                Logger.e(logTag(), "handleMessageInFragment() Permission not granted: $request")
                                PermissionUtil.showDeniedMessage(it, request)
                            }
                        }

                    }
                    else ->
                        Logger.d(logTag(), "handleMessageInFragment() ignoring permission request $request")
                }
            }
        }
    }


    /**
     * Clearing pendingResult stops onResume from reopening the dialog; the URI, which may be null,
     * becomes the new avatar value.
     */
    override fun onImageResult(imageUri: Uri?) {
        pendingResult?.let {
            pendingResult = null
        }

        viewModel.avatarUriData.value = imageUri
    }

    /**
     * Does nothing without a context; a null URI yields no intent, so the user sees the
     * editor-start error instead.
     */
    override fun startImageEdit(editImageUri: Uri?) {
        context?.let {
            val intent = editImageUri?.let { uri ->
                AdobeImageIntent.Builder(it)
                        .setData(uri)
                        .build()
            }
            if (intent != null) {
                startActivityForResult(intent, REQUEST_CODE_IMAGE_EDIT)
            } else {
                MessageUtils.showMessage(activity, AppResources.image_editor_start_error, Toast.LENGTH_LONG)
            }
        }
    }

    private fun startAvatarEdit() {
        AndroidUtil.hideKeyboard(context, avatarWindowToken)
        showChooserDialog()
    }

    private fun showChooserDialog() {
        activity?.let { fragmentActivity ->
            val builder = AlertDialogBuilder(fragmentActivity)

            val avatarUri = viewModel.avatarUri

            // The edit option is only offered when there is an avatar to edit
            val items = if (avatarUri == null) {
                arrayOf(
                    getString(AppResources.take_photo),
                    getString(AppResources.choose_photo)
                )
            } else {
                arrayOf(
                    getString(AppResources.edit),
                    getString(AppResources.take_photo),
                    getString(AppResources.choose_photo)
                )
            }

            // The listener matches on label text rather than position, because the edit row shifts
            // the positions of the other two entries.
            builder.setItems(items, ChooserClickListener(items, fragmentActivity, avatarUri, this))
            builder.b(AppResources.cancel, DismissListener)

            builder.create().show()
        }
    }

    private fun startImageCapture() {
        // A null captureUri means no target file exists, so the else branch shows a generic error
        // toast instead of launching the camera.
        viewModel.captureUri?.let {
            try {
                var captureUri = it

                // From API 24 the URI is converted with AndroidUtil.getContentUri before being
                // handed to the camera app, since the platform blocks sharing file URIs with other
                // apps from that version.
                if (VERSION.SDK_INT >= VERSION_CODES.N) {
                    captureUri = AndroidUtil.getContentUri(context, captureUri)
                }

                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE)
            } catch (e: URISyntaxException) {
                // The exception is only logged; no camera starts and the user gets no message.
                Logger.w(logTag(), "startImageCapture() ${e.javaClass.simpleName}: ${e.message}")
            }
        } ?: run {
            Logger.w(logTag(), "Failed to create temporary image file for the camera.")
            Toast.makeText(context, context?.getString(AppResources.error),
					Toast.LENGTH_SHORT).show()
        }
    }

    private fun startImagePick() {
        // Discards any earlier pending image before the picker opens.
        viewModel.clearPendingImage()

        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The chooser has a null title, so the system default title is used.
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_IMAGE_PICK)
    }

    /**
     * Holds the labels and avatar URI that were shown in the dialog, so a click acts on exactly
     * what the user saw.
     */
    private class ChooserClickListener(
        private val items: Array<String>,
        private val activity: FragmentActivity,
        private val uri: Uri?,
        private val changer: FragmentAvatarChanger<*>
    ) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, position: Int) {
            di.dismiss()

            // Any label other than edit or take_photo starts the picker. When checkPermission
            // returns false nothing starts here, and the action waits for a granted result in
            // handleMessageInFragment.
            when (items[position]) {
                changer.getString(AppResources.edit) -> {
                    if (PermissionUtil.checkPermission(activity, REQUEST_PERMISSION_IMAGE_EDIT)) {
                        changer.startImageEdit(uri)
                    }
                }
                changer.getString(AppResources.take_photo) -> {
                    if (PermissionUtil.checkPermission(activity, REQUEST_PERMISSION_IMAGE_CAPTURE)) {
                        changer.startImageCapture()
                    }
                }
                else -> {
                    if (PermissionUtil.checkPermission(activity, REQUEST_PERMISSION_IMAGE_PICK)) {
                        changer.startImagePick()
                    }
                }
            }
        }
    }

    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, position: Int) {
            di.dismiss()
        }
    }

    companion object {

        /**
         * Activity request codes that onActivityResult switches on; they are distinct from the
         * permission request codes below.
         */
        private const val REQUEST_CODE_IMAGE_CAPTURE = 1
        private const val REQUEST_CODE_IMAGE_PICK = 2
        private const val REQUEST_CODE_IMAGE_EDIT = 3

        /**
         * Permission request codes passed to PermissionUtil; handleMessageInFragment expects them
         * back under REQUEST_CODE.
         */
        private const val REQUEST_PERMISSION_IMAGE_CAPTURE = 100
        private const val REQUEST_PERMISSION_IMAGE_PICK = 101
        private const val REQUEST_PERMISSION_IMAGE_EDIT = 103

        private const val MESSAGE_PERMISSION_RESULT = 700
    }
}
