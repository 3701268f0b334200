package com.norverex.android.ui.util

/** The link model of clickable annotated text: each annotation's tag names its link type. */
object TextLink {
    enum class LinkType {
        URL,
        GROUP_ID,
        GROUP_NAME,
        SUBSCRIBER_ID,
        CLICKABLE
    }
}
