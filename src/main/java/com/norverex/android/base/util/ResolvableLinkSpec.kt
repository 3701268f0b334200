/*
 * Links that resolve to a uri, all typed as LINK.
 */
package com.norverex.android.base.util

sealed class ResolvableLinkSpec : LinkSpec(LinkType.LINK) {
    abstract val uri: String
}
