/*
 * Displays a full-screen image gallery in one of two modes, chosen from the launching intent's
 * extras. One mode shows a single image passed by URL and MIME type. The other mode loads a chat's
 * images through the view model. Save requests come from the view model as one-shot events, and
 * each opens the system create-document picker. The Uri the user picks goes back to the view
 * model, which performs the save.
 */
package com.norverex.android.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MessageContent
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.gui.util.ImageMessageUtil
import com.norverex.android.gui.util.ImageSaver
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.ui.chat.ImageGalleryScreen
import com.norverex.android.ui.composable.ImageGallery
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.core.util.toEpochMicros
import dagger.android.AndroidInjection
import java.time.Instant
import javax.inject.Inject

class ImageGalleryActivity : ComponentActivity() {
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var imageSaver: ImageSaver
    @Inject lateinit var userPreferences: UserPreferences
    private lateinit var viewModel: ImageGalleryViewModel
    private lateinit var saveImageLauncher: ActivityResultLauncher<String>

    /**
     * The picker offers a wildcard image MIME type, and the launcher's input is the suggested file
     * name.
     */
    private val pickImageContract = ActivityResultContracts.CreateDocument(MessageContent.MimeType.IMAGE.wildcard)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        // The view model is scoped to this activity through the injected factory, so injection
        // must run before this line.
        viewModel = ViewModelProvider(this, viewModelFactory)[ImageGalleryViewModelImpl::class.java]
        // Events whose content comes back null from getContentIfNotHandled are ignored, so each
        // save request opens the picker at most once.
        viewModel.saveEvents.observe(this) { params: SingleEvent<ImageSaver.SaveImageParams> ->
            params.getContentIfNotHandled()?.let { saveImage(it) }
        }
        // Registration happens in onCreate because result launchers must be registered before the
        // activity is started.
        saveImageLauncher = registerForActivityResult(pickImageContract) { uri -> onImagePicked(uri) }
        val imageUrl = intent.extras?.getString(IMAGE_URL)
        val mimeType = intent.extras?.getString(MIME_TYPE)
        // Bundle.getLong and getBoolean return 0 and false for absent keys. These values are
        // therefore null only when the intent carries no extras at all.
        val timestamp = intent.extras?.getLong(TIMESTAMP)
        val chatId = intent.extras?.getLong(CHAT_ID)
        val isGroupChat = intent.extras?.getBoolean(IS_GROUP_CHAT)

        // For example, an intent from launchGallery has no image URL. It skips this branch and
        // takes the chat branch below.
        if (imageUrl != null && mimeType != null && timestamp != null) {
            setContent {
                WolfTheme {
                    ImageGallery(
                        imageUrlList = listOf(imageUrl),
                        onClose = { finish() },
                        useVibrant = true,
                        topBarVisible = userPreferences.isImageGalleryControlVisible,
                        onStatusBarToggle = { enabled ->
                            userPreferences.isImageGalleryControlVisible = enabled
                        },
                        onFullscreenClick = {
                            viewModel.sendImage(
                                imageMessage = ImageMessageUtil.ImageMessage(mimeType, imageUrl.toByteArray(), timestamp)
                            )
                        }
                    )
                }
            }
        } else if (chatId != null && isGroupChat != null && timestamp != null) {
            // The chat is set before the screen is composed, so the screen observes state for the
            // right chat and timestamp.
            viewModel.initChat(ContactableIdentifier(chatId, isGroupChat), timestamp)

            setContent {
                WolfTheme {
                    ImageGalleryScreen(
                        viewModel = viewModel,
                        onClose = { finish() }
                    )
                }
            }
        } else {
            // Without usable extras there is nothing to show, so the activity closes itself.
            finish()
        }
    }

    private fun onImagePicked(uri: Uri?) {
        // The create-document contract yields null when the user cancels, and in that case nothing
        // is saved.
        uri?.let {
            viewModel.onImageSelected(it)
        }
    }

    private fun saveImage(savedImageParams: ImageSaver.SaveImageParams) {
        saveImageLauncher.launch(savedImageParams.fileName)
    }

    companion object {
        private const val TIMESTAMP = "timestamp"
        private const val CHAT_ID = "chatId"
        private const val IS_GROUP_CHAT = "isGroup"
        private const val IMAGE_URL = "imageUrl"
        private const val MIME_TYPE = "mimeType"

        @JvmStatic
        fun launchGallery(context: Context, chatId: ContactableIdentifier, timestamp: Instant) {
            val intent = Intent(context, ImageGalleryActivity::class.java)
            intent.putExtra(CHAT_ID, chatId.id)
            intent.putExtra(IS_GROUP_CHAT, chatId.isGroup)
            intent.putExtra(TIMESTAMP, timestamp.toEpochMicros())
            context.startActivity(intent)
        }
    }
}
