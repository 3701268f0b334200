/*
 * Resolves string resource IDs to text, optionally filling in format arguments.
 */
package com.norverex.android.gui.chat

import androidx.annotation.StringRes

interface StringResolver {
    fun getString(@StringRes resId: Int): String
    fun format(
        @StringRes resId: Int,
        vararg formatArgs: Any,
    ): String
}
