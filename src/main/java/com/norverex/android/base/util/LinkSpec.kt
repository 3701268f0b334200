/*
 * Sealed base for links found in text, each with its raw string, range and type.
 */
package com.norverex.android.base.util

import kotlin.ranges.IntRange

sealed class LinkSpec(val type: LinkType) {
    abstract val rawString: String

    abstract val range: IntRange

    enum class LinkType {
        LINK,
        GROUP_LINK
    }
}
