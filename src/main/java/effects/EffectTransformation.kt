package effects

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * The blurred backdrop effect: a box blur of the given radius in pixels, across and then down,
 * edge pixels repeated beyond the border.
 */
class EffectTransformation(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        val across = IntArray(w * h)
        for (y in 0 until h) blur(pixels, across, y * w, 1, w)
        for (x in 0 until w) blur(across, pixels, x, w, h)
        val result = pool.get(w, h, toTransform.config ?: Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    /** Each of the count pixels from start, step apart, becomes the mean of those within the radius. */
    private fun blur(src: IntArray, dst: IntArray, start: Int, step: Int, count: Int) {
        val span = 2 * radius + 1
        for (i in 0 until count) {
            var a = 0L; var r = 0L; var g = 0L; var b = 0L
            for (k in i - radius..i + radius) {
                val p = src[start + k.coerceIn(0, count - 1) * step]
                a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            dst[start + i * step] = ((a / span).toInt() shl 24) or ((r / span).toInt() shl 16) or
                ((g / span).toInt() shl 8) or (b / span).toInt()
        }
    }

    override fun equals(other: Any?): Boolean = other is EffectTransformation && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radius).toByteArray(Key.CHARSET))
    }

    companion object {
        private val ID: String = EffectTransformation::class.java.name
    }
}
