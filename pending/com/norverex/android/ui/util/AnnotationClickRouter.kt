package com.norverex.android.ui.util

import com.norverex.android.ui.util.AnnotatedLinks.LinkType

internal class AnnotationClickRouter(
    private val callback: AnnotatedClickCallbacks
) : (LinkType, String, String) -> Unit {
    /**
     * For GROUP_ID and SUBSCRIBER_ID, toLong throws NumberFormatException if the annotation is not
     * a number.
     */
    override operator fun invoke(type: LinkType, annotation: String, text: String) {
        when (type) {
            LinkType.URL -> callback.onNameClick().invoke(annotation)
            LinkType.GROUP_ID -> callback.onAlternateClick().invoke(annotation.toLong())
            LinkType.GROUP_NAME -> callback.onLinkClick().invoke(annotation)
            LinkType.SUBSCRIBER_ID -> callback.onContactClick().invoke(annotation.toLong())
            LinkType.CLICKABLE -> callback.onGroupClick().invoke(annotation)
        }
    }
}
