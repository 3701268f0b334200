/*
 * Keeps only characters passing Char.isDigit, so "a1-2b3" becomes "123".
 */
package com.norverex.android.gui.util

fun String.extractDigits(): String {
    val sb = StringBuilder()
    forEach {
        if (it.isDigit()) {
            sb.append(it)
        }
    }
    return sb.toString()
}
