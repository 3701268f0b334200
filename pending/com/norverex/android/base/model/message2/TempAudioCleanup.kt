/*
 * Deletes the local files behind audio messages whose url is a file URL; non-audio entries and
 * other urls are left alone.
 */
package com.norverex.android.base.model.message2

import android.net.Uri
import android.webkit.URLUtil
import com.norverex.android.base.model.message.storage.MessageEntity
import java.io.File

internal class TempAudioCleanup(private val entities: List<MessageEntity>) {
    /**
     * The Boolean from File.delete is discarded, so a file that is already gone does not raise an
     * error.
     */
    suspend operator fun invoke() {
        entities.filter {
            it.mimeType.type == MimeType.Type.AUDIO
        }.filter {
            URLUtil.isFileUrl(it.url)
        }.forEach {
            // The url carries a file:// scheme, so delete by its path
            Uri.parse(it.url).path?.let { path -> File(path).delete() }
        }
    }
}
