package com.norverex.android.util

/**
 * Helper singleton to get log tag.
 */
object LogTag {
    /**
     * The tag is the simple class name of FeatureFlags, read once.
     */
    val tag: String
        get() = TAG

    private val TAG = FeatureFlags::class.java.simpleName
}
