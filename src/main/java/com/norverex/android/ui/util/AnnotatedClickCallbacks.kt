package com.norverex.android.ui.util

/**
 * Encapsulates all click callbacks for annotated strings.
 */
interface AnnotatedClickCallbacks {
    /**
     * The default onLinkClick passes this string unchanged to UriHandler.openUri.
     */
    val onLinkClick: (String) -> Unit
    val onContactClick: (Long) -> Unit
    val onNameClick: (String) -> Unit
    val onGroupClick: (Long) -> Unit
    val onAlternateClick: (Long) -> Unit
}
