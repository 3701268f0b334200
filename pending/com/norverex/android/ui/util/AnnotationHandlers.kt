/*
 * Keeps five click handlers, each defaulting to a lambda that throws UnsupportedOperationException
 * with the annotation in its message, and exposes them through AnnotatedClickCallbacks. Each
 * override returns one stored handler without wrapping it, so a handler left at its default throws
 * only when the returned function is called.
 */
package com.norverex.android.ui.util

internal class AnnotationHandlers(
    private var handleUrl: (String) -> Unit = { annotation ->
        throw UnsupportedOperationException("Undefined handleUrl, cannot handle annotation: $annotation")
    },
    private var handleGroupId: (Long) -> Unit = { annotation ->
        throw UnsupportedOperationException(" Undefined handleGroupId, cannot handle annotation:  $annotation")
    },
    private var handleGroupName: (String) -> Unit = { annotation ->
        throw UnsupportedOperationException(" Undefined handleGroupName, cannot handle annotation:  $annotation")
    },
    private var handleSubscriberId: (Long) -> Unit = { annotation ->
        throw UnsupportedOperationException(" Undefined handleSubscriberId, cannot handle annotation:  $annotation")
    },
    private var handleClickable: (String) -> Unit = { annotation ->
        throw UnsupportedOperationException("Unhandled handleClickable, cannot handle annotation: $annotation")
    }
) : AnnotatedClickCallbacks
{
    // The pairing is fixed here: onLinkClick returns handleGroupName, onContactClick returns
    // handleSubscriberId, onNameClick returns handleUrl, onGroupClick returns handleClickable and
    // onAlternateClick returns handleGroupId.
    override fun onLinkClick(): (String) -> Unit = handleGroupName
    override fun onContactClick(): (Long) -> Unit = handleSubscriberId
    override fun onNameClick(): (String) -> Unit = handleUrl
    override fun onGroupClick(): (String) -> Unit = handleClickable
    override fun onAlternateClick(): (Long) -> Unit = handleGroupId
}
