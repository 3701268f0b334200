/*
 * Glide transformation that returns Glide's circle crop of the image at the requested output size.
 */
package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** The circular avatar shape (groups): Glide's circle crop to the target size. */
class CircleTransform : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    /**
     * The crop takes no parameters, so every instance is equal. All instances share one hash and
     * one disk cache key taken from the class name, which lets Glide reuse a cached result across
     * instances.
     */
    override fun equals(other: Any?): Boolean = other is CircleTransform

    override fun hashCode(): Int = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    companion object {
        private val ID: String = CircleTransform::class.java.name
    }
}
