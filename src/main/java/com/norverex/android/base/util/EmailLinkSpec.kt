/*
 * Link spec whose target is the matched text prefixed with the mailto: scheme.
 */
package com.norverex.android.base.util

data class EmailLinkSpec(
    override val rawString: String,
    override val range: IntRange
) : ResolvableLinkSpec() {
    override val uri: String = "mailto:$rawString"
}
