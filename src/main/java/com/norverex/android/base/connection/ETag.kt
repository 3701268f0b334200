package com.norverex.android.base.connection

import kotlin.jvm.JvmInline

/**
 * Inline wrapper marking a String as an ETag
 */
@JvmInline
value class ETag(val value: String) {

    /**
     * Compares by value, so any ETag wrapping an empty string counts, not only the shared
     * instance.
     */
    fun isEmpty(): Boolean {
        return this == EMPTY
    }

    companion object {
        private val EMPTY = ETag("")

        fun getEmpty(): ETag {
            return EMPTY
        }
    }
}
