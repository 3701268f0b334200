package com.norverex.android.util

/**
 * Helper singleton to get log tag.
 */
object DateFormatTag {
    /**
     * The tag is the simple class name of DateTimeFormatHelper, used by its log calls.
     */
    val tag: String
        get() = TAG

    private val TAG = DateTimeFormatHelper::class.java.simpleName
}
