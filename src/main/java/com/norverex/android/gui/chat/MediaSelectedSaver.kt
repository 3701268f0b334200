package com.norverex.android.gui.chat

import android.net.Uri
import com.norverex.android.StringResources
import com.norverex.android.gui.UriImage
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.util.MediaFileUtils
import com.norverex.core.model.message.ImageType
import kotlinx.coroutines.CoroutineScope
import java.io.FileOutputStream
import java.io.IOException

/**
 * Suspending lambda (block) that saves the selected media to a temporary file and publishes it.
 */
internal class MediaSelectedSaver(
    private val acceptedMimeType: String,
    private val viewModel: ChatViewModel,
    private val uri: Uri
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Anything other than GIF is published with the JPEG type, whatever type was accepted.
        val finalMimeType: String = if (acceptedMimeType == ImageType.GIF.mimeType) {
            // GIFs keep their own data.
            acceptedMimeType
        } else {
            // Static image, compress and scale.
            ImageType.JPEG.mimeType
        }

        // If the resolver returns no stream, bytes is also null, which is reported as a load
        // failure below.
        val bytes: ByteArray? = if (acceptedMimeType == ImageType.GIF.mimeType) {
            // Read raw data for GIF; an open or read error yields no bytes
            try {
                viewModel.context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            } catch (e: IOException) {
                null
            }
        } else {
            UriImage.loadBytes(
                viewModel.context,
                uri,
                1024,
                1024,
                1024 * 1024,
                UriImage.Quality.BEST_QUALITY
            )
        }

        // Null means the load failed. Otherwise anything over 3 * 1024 * 1024 = 3,145,728 bytes is
        // rejected, for GIF and static images alike.
        if (bytes == null) {
            viewModel.applyIntState(StringResources.imageLoadFailed)
        } else if (bytes.size > (3 * 1024 * 1024)) {
            viewModel.applyIntState(StringResources.imageTooLarge)
        } else {
            // A failed temp-file creation is raised as IOException so it gets the same
            // save-failure message as a write error.
            try {
                // Create temp file and write bytes
                val tempFile = MediaFileUtils.createTempFile2(viewModel.context) ?: run {
                    throw IOException("cannot create temp file")
                }
                
                FileOutputStream(tempFile).use { it.write(bytes) }
                
                // Post the successful result event
                viewModel.mediaSelectionResultLiveData.postValue(
                    SingleEvent(KeyboardMediaInfo(tempFile, finalMimeType))
                )
            } catch (e: IOException) {
                viewModel.applyIntState(StringResources.imageSaveFailed)
            }
        }
        // Reached after success and after each handled failure alike.
        viewModel.loadingFlag.set(false)
    }
}
