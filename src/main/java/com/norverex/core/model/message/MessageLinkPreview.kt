/*
 * Holds a link preview's link, optional title, body and image, and turns it into a
 * MessageLinkPreviewEmbed in resolve. The companion converts between bitmap drawables and JPEG
 * bytes on the IO dispatcher, so the image compression in resolve runs off the caller's thread,
 * and stored bytes can be turned back into a drawable.
 */
package com.norverex.core.model.message

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.norverex.android.base.model.message.MessageLinkPreviewEmbed
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class MessageLinkPreview(
    val link: String,
    val title: String? = null,
    val body: String? = null,
    val image: Drawable? = null
) : MessagePreview() {

    init {
        checkMaxLength(title, "title", 100)
        checkMaxLength(body, "body", 250)
    }

    override suspend fun resolve(): MessageLinkPreviewEmbed {
        // Only a BitmapDrawable can be compressed; any other Drawable, or no image, gives a null
        // image.
        val imageBytes = (image as? BitmapDrawable)?.let { drawableToBytes(it) }
        return MessageLinkPreviewEmbed(
            title = title?.takeIf { it.isNotEmpty() },
            body = body?.takeIf { it.isNotEmpty() },
            image = imageBytes,
            url = link
        )
    }

    companion object {
        // Compresses as JPEG, lowering the quality until the result fits in 4096 bytes.
        private fun compressBitmap(bitmap: Bitmap): ByteArray {
            return ByteArrayOutputStream().use { output ->
                for (compressQuality in 100 downTo 0 step 10) {
                    // Resetting keeps only this attempt's bytes, so earlier attempts are not
                    // appended to it.
                    output.reset()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, output)

                    // If the size is still too big, try again with a lower quality.
                    if (output.size() <= 4096) break
                }

                // At most 11 attempts are made (100, 90, ..., 0). If even quality 0 is over 4096
                // bytes, that last result is still returned.
                output.toByteArray()
            }
        }

        suspend fun bytesToDrawable(bytes: ByteArray, resources: Resources): BitmapDrawable {
            return withContext(Dispatchers.IO) {
                BitmapDrawable(resources, BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            }
        }

        suspend fun drawableToBytes(drawable: BitmapDrawable): ByteArray {
            return withContext(Dispatchers.IO) {
                compressBitmap(drawable.bitmap)
            }
        }
    }
}
