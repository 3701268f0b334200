/*
 * A Glide transformation that rescales a bitmap to a square whose side comes from the bitmap's
 * height, imageScale and stageHeight. Its equals, hashCode and disk cache key all include both
 * parameters, so cached results stay separate for each pair.
 */
package com.norverex.android.gui.bindingadapter

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

class StageScaleTransformation(
    private val imageScale: Int,
    private val stageHeight: Int
) : BitmapTransformation() {

    private val ID = StageScaleTransformation::class.java.simpleName
    private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The eight bytes hold the two Ints in order.
        messageDigest.update(ByteBuffer.allocate(8).putInt(imageScale).putInt(stageHeight).array())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // For example, a bitmap 200 px tall with imageScale 2 gives 100; with stageHeight 160,
        // 160/80 is 2, so the result is 200 by 200. The width is ignored, and the side is
        // truncated to an Int.
        val adjustedScale = toTransform.height.toFloat() / imageScale
        val scale = ((stageHeight / 80.0f) * adjustedScale).toInt()
        return Bitmap.createScaledBitmap(toTransform, scale, scale, true)
    }

    override fun equals(other: Any?) = other is StageScaleTransformation &&
        other.imageScale == imageScale && other.stageHeight == stageHeight

    override fun hashCode() = (ID.hashCode() * 31 + imageScale) * 31 + stageHeight
}
