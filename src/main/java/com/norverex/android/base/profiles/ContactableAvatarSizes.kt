/*
 * Holds four avatar image paths and picks one for a size tier, stepping down to smaller paths when
 * the requested one is null.
 */
package com.norverex.android.base.profiles

import androidx.annotation.Keep

@Keep
data class ContactableAvatarSizes(
    val small: String?,
    val medium: String?,
    val large: String?,
    val xlarge: String?,
) {

    @Suppress("EnumEntryName")
    enum class Size2(val px: Int) {
        XLARGE(640),
        LARGE(320),
        MEDIUM(144),
        SMALL(60);

        companion object {
            val max: Size2 = Size2.values().first()
            val min: Size2 = Size2.values().last()

            private val sortedSizes = values().sortedBy { it.px }

            // Smallest size that is at least the requested pixel size, or the largest one.
            @JvmStatic
            fun forSize(px: Int): Size2 {
                for (size in sortedSizes) {
                    if (size.px >= px) {
                        return size
                    }
                }
                return max
            }
        }
    }

    fun getPathFor(size: Size2): String {
        // The list follows ordinal order, so LARGE (ordinal 1) drops xlarge and takes the first
        // non-null of large, medium and small; first throws if none is set.
        return listOf(xlarge, large, medium, small).drop(size.ordinal).first {
            it != null
        }!!
    }

    /**
     * A non-null small lets getPathFor resolve any size, since small ends every list.
     */
    fun hasValidPath() = small != null
}
