package com.norverex.android.ui.util

/**
 * The callbacks that AnnotatedClickableDefaults builds: links, contacts, names and the alternate
 * (subscriber) profile; a plain clickable segment does nothing unless given a handler.
 */
class DefaultAnnotatedClickCallbacks(
    override val onLinkClick: (String) -> Unit,
    override val onContactClick: (Long) -> Unit,
    override val onNameClick: (String) -> Unit,
    override val onAlternateClick: (Long) -> Unit,
    override val onGroupClick: (Long) -> Unit = {},
) : AnnotatedClickCallbacks
