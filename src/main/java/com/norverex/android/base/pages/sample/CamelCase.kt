/*
 * Turns camel-case text into spaced words, for example userElement becomes user Element.
 */
package com.norverex.android.base.pages.sample

private fun String.insertWordSpaces(): String {
    return replace("((?!^)[A-Z])".toRegex(), " $1")
}

fun splitCamelCase(s: String): String {
    return s.insertWordSpaces()
}
