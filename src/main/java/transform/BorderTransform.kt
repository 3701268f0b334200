/*
 * Glide transformation that circle-crops the image to the output size and then strokes a ring of
 * borderColor along the crop's edge. Equality, hash and the disk cache key all combine the class
 * name with the colour, so results for different colours are cached apart and the same colour
 * reuses them.
 */
package transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** A circular avatar ringed with a border of the given colour, a twentieth of its width. */
class BorderTransform(private val borderColor: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        // Stroke width is a twentieth of the crop's width, never under 1 px: a 200 px crop gives
        // 10 px, and a 12 px crop gives 1 px.
        val stroke = maxOf(1f, circle.width / 20f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = stroke
            color = borderColor
        }
        val radius = minOf(circle.width, circle.height) / 2f
        // A stroke is centred on its path, so the radius is pulled in by half the stroke to keep
        // the whole ring inside the bitmap. For a 200 px crop the radius is 100 and the circle is
        // drawn at 95.
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, radius - stroke / 2, paint)
        return circle
    }

    override fun equals(other: Any?): Boolean = other is BorderTransform && other.borderColor == borderColor

    override fun hashCode(): Int = ID.hashCode() * 31 + borderColor

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + borderColor).toByteArray(Key.CHARSET))
    }

    companion object {
        private val ID: String = BorderTransform::class.java.name
    }
}
