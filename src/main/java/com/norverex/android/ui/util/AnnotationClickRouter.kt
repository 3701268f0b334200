/*
 * Routes a tapped link's type and href to the matching AnnotatedClickCallbacks method, converting
 * numeric ids to Long first; the text argument is not used.
 */
package com.norverex.android.ui.util

import com.norverex.android.ui.util.TextLink.LinkType

class AnnotationClickRouter(
    private val callback: AnnotatedClickCallbacks
) : (LinkType, String?, String?) -> Unit {
    override operator fun invoke(type: LinkType, href: String?, text: String?) {
        // The tap handler always passes the annotation's item.
        val annotation = href!!
        when (type) {
            LinkType.URL -> callback.onLinkClick(annotation)
            // The conversions to Long throw NumberFormatException on any non-numeric href.
            LinkType.GROUP_ID -> callback.onAlternateClick(annotation.toLong())
            LinkType.GROUP_NAME -> callback.onNameClick(annotation)
            LinkType.SUBSCRIBER_ID -> callback.onContactClick(annotation.toLong())
            LinkType.CLICKABLE -> callback.onGroupClick(annotation.toLong())
        }
    }
}
