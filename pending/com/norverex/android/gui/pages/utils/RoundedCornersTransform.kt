/*
 * Rounds each of a bitmap's four corners by its own radius for Glide. The constructor rejects
 * negative radii, and transform passes the radii to Glide's rounding utility. The disk cache key,
 * equals and hashCode all come from one fixed ID plus the four radii, so instances with equal
 * radii share cached results while any differing corner gets its own entry.
 */
package com.norverex.android.gui.pages.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Preconditions
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Objects

/**
 * A [com.bumptech.glide.load.Transformation] that rounds the corners individually of a bitmap.
 *
 * @param radiusTopLeft Corner radius for the top left
 * @param radiusTopRight Corner radius for the top right
 * @param radiusBottomRight Corner radius for the bottom right
 * @param radiusBottomLeft Corner radius for the bottom left
 */
class RoundedCornersTransform(
    private val radiusTopLeft: Int,
    private val radiusTopRight: Int,
    private val radiusBottomRight: Int,
    private val radiusBottomLeft: Int,
) : BitmapTransformation() {

    /**
     * Each check throws IllegalArgumentException on a negative radius, so a bad transform fails
     * when it is built rather than during a load; zero is allowed and leaves that corner square.
     */
    init {
        Preconditions.checkArgument(radiusTopLeft >= 0, "radiusTopLeft must not be negative.")
        Preconditions.checkArgument(radiusTopRight >= 0, "radiusTopRight must not be negative.")
        Preconditions.checkArgument(radiusBottomRight >= 0, "radiusBottomRight must not be negative.")
        Preconditions.checkArgument(radiusBottomLeft >= 0, "radiusBottomLeft must not be negative.")
    }

    /**
     * Digests the ID, then 16 bytes holding the radii as big-endian ints in top-left, top-right,
     * bottom-right, bottom-left order. Because the order is fixed, radii (4, 0, 0, 0) and (0, 4,
     * 0, 0) give different keys.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        val radius = ByteBuffer.allocate(Int.SIZE_BYTES * 4)
        with(radius) {
            putInt(radiusTopLeft)
            putInt(radiusTopRight)
            putInt(radiusBottomRight)
            putInt(radiusBottomLeft)
        }
        messageDigest.update(radius.array())
    }

    /**
     * outWidth and outHeight are ignored; the radii are passed as pixels, in the same clockwise
     * order as the key.
     */
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ) = TransformationUtils.roundedCorners(
        pool,
        toTransform,
        radiusTopLeft.toFloat(),
        radiusTopRight.toFloat(),
        radiusBottomRight.toFloat(),
        radiusBottomLeft.toFloat()
    )

    override fun equals(other: Any?) = other is RoundedCornersTransform &&
            radiusTopLeft == other.radiusTopLeft &&
            radiusTopRight == other.radiusTopRight &&
            radiusBottomRight == other.radiusBottomRight &&
            radiusBottomLeft == other.radiusBottomLeft

    /**
     * Hashes ID with the same four radii that equals compares, so equal instances hash alike.
     */
    override fun hashCode() = Objects.hash(
        ID,
        radiusTopLeft,
        radiusTopRight,
        radiusBottomRight,
        radiusBottomLeft
    )

    companion object {
        private const val ID = "com.norverex.android.gui.discoverynew.transforms.RoundedCornersTransform"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
