/*
 * Crops a bitmap to the target size through Glide, then rounds its corners by a radius scaled to
 * the cropped height. The transformation has no parameters. Equality, hash and disk cache key all
 * come from the class name, so any two instances count as the same transformation for caching.
 */
package app.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.min
import kotlin.math.roundToInt

class RoundedCornersTransform : BitmapTransformation() {
    /**
     * Every instance gives the same output, so any two are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransform
    }

    override fun hashCode(): Int {
        return CLASS_NAME.hashCode()
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // For a 300-pixel target height, the crop is 300 high and the radius is round(30.0) = 30.
        // A 25-pixel height gives round(2.5) = 3.
        val transform = TransformationUtils.centerCrop(
            pool,
            toTransform,
            outWidth,
            outHeight
        )
        // The corner radius is a tenth of the smaller of the bitmap height and the target height
        return TransformationUtils.roundedCorners(
            pool,
            transform,
            ((min(transform.height, outHeight) * 0.1).roundToInt())
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    companion object {
        private val CLASS_NAME: String = RoundedCornersTransform::class.java.name
        /**
         * Encoded once with Glide's key charset, so the cache key bytes match on every call.
         */
        private val ID_BYTES: ByteArray = CLASS_NAME.toByteArray(Key.CHARSET)
    }
}
