/*
 * Saves a message image to a Uri in two calls that share cachedFile. prepareSaveParams loads the
 * image file, derives a timestamped name and MIME type, and stores the file. writeToUri then
 * copies that file's bytes and returns a status string, or the T4 string when no file is stored.
 */
package com.norverex.android.gui.util

import android.app.Application
import android.net.Uri
import android.webkit.MimeTypeMap
import com.norverex.android.StringResources
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.util.UiHelper
import java.io.File

class ImageSaver(private val application: Application, private val stringProvider: StringResolver) {
    private var cachedFile: File? = null

    fun prepareSaveParams(imageMessage: ImageMessageUtil.ImageMessage): SaveImageParams? {
        return ImageMessageUtil.loadImageFile(application, imageMessage)
            ?.let { file ->
                val extension = ImageFileHelper.extensionOf(file)
                // An extension with no MIME mapping returns null from the whole method, before
                // cachedFile is set.
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    ?: return null

                SaveImageParams(
                    fileName = UiHelper.createTimestampedFileName(extension),
                    mimeType = mimeType
                ).apply {
                    // The file is stored before the space check, so it stays stored even when that
                    // check then rejects it.
                    cachedFile = file
                }
            }
            ?.takeIf {
                cachedFile?.run {
                    // File.freeSpace is measured on the partition holding the source file, and the
                    // whole file is read to get its size.
                    readBytes().size <= freeSpace
                } ?: false
            }
    }

    fun writeToUri(uri: Uri): String {
        return cachedFile?.let { file ->
            application.contentResolver.openOutputStream(uri)?.use { outputStream ->
                outputStream.write(file.readBytes())
                stringProvider.getString(StringResources.Sf)
            } ?: kotlin.run {
                cachedFile?.delete()
                cachedFile = null
                null
            }
        } ?: stringProvider.getString(StringResources.T4)
    }

    data class SaveImageParams(val fileName: String, val mimeType: String)
}
