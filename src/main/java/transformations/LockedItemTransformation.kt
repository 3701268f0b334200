/*
 * Glide transformation that redraws the image through a zero-saturation colour matrix, giving a
 * greyscale copy. All instances are equal and are keyed by the class name.
 */
package transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** A locked or unavailable store item's image, drawn in grey. */
class LockedItemTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output keeps the source's own width and height, ignoring outWidth and outHeight. It
        // is taken from Glide's bitmap pool as ARGB_8888, so it keeps an alpha channel.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        // Saturation 0 sets all three colour channels of each pixel to its luminance and leaves
        // alpha as it was.
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
        Canvas(result).drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }

    override fun equals(other: Any?): Boolean = other is LockedItemTransformation

    override fun hashCode(): Int = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    companion object {
        private val ID: String = LockedItemTransformation::class.java.name
    }
}
