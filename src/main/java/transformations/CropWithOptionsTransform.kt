/*
 * Glide transformation that centre-crops the image to fill the requested size, the same pixels
 * CropTransform yields but under this class's own name.
 */
package transformations

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** A picked group image cropped to fill its avatar: Glide's centre crop. */
class CropWithOptionsTransform : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)

    /**
     * Equality, hash and the disk cache key rest on this class's name only. Its cached crops are
     * therefore stored apart from CropTransform's even when the pixels match.
     */
    override fun equals(other: Any?): Boolean = other is CropWithOptionsTransform

    override fun hashCode(): Int = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    companion object {
        private val ID: String = CropWithOptionsTransform::class.java.name
    }
}
