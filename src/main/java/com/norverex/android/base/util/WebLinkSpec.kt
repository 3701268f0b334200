/*
 * Web link whose uri is the raw text converted by toUrl, computed at construction.
 */
package com.norverex.android.base.util

import com.norverex.core.util.toUrl
import kotlin.ranges.IntRange

data class WebLinkSpec(override val rawString: String, override val range: IntRange) : ResolvableLinkSpec() {
    override val uri: String = rawString.toUrl()
}
