/*
 * Maps annotation tag strings to enum constants; findByTag returns null when no constant's tag
 * matches.
 */
package com.norverex.android.ui.util

enum class ClickableAnnotationTag(
    val tag: String,
) {
    URL("URL"),
    GROUP_ID("GROUP_ID"),
    GROUP_NAME("GROUP_NAME");

    companion object {
        fun findByTag(tag: String): ClickableAnnotationTag? = values().find { it.tag == tag }
    }
}
