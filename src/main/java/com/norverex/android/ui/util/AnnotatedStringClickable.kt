/*
 * Holds a link type with its annotation string, copying the type's name into typeName when
 * constructed.
 */
package com.norverex.android.ui.util

import com.norverex.android.ui.util.TextLink.LinkType

data class AnnotatedStringClickable(
    val type: LinkType,
    val annotation: String,
) {
    val typeName: String = type.name
}
