/*
 * Holds a width and height and builds a key from the class name and both sizes, such as
 * "…FixedSize-2.0x3.0".
 */
package com.norverex.android.ui.util

class FixedSize(
    private val width: Float = 0f,
    private val height: Float = 0f,
) {
    @Suppress("unused")
    private val key: String

    init {
        // Negative values and NaN both fail this test and throw.
        if (!(width >= 0f && height >= 0f)) {
            throw IllegalArgumentException("width and height must be >= 0.")
        }

        key = "${FixedSize::class.java.name}-${width}x${height}"
    }
}
