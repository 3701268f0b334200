/*
 * Converts between a language id and its index in a list, in both directions; a null input gives
 * null.
 */
package com.norverex.android.gui.bindingadapter

import com.norverex.android.base.util.LanguageRegistry

object LanguageIndexHelper {

    @JvmStatic
    fun indexOfLanguageId(
        languages: List<LanguageRegistry.Language>,
        code: Int?,
    ): Int? {
        if (code == null) return null
        val index = languages.indexOfFirst { it.id == code }
        // An id that is not in the list selects index 0.
        return if (index != -1) index else 0
    }

    @JvmStatic
    fun languageIdAt(
        languages: List<LanguageRegistry.Language>,
        position: Int?,
    ): Int? = position?.let { languages[it].id }

}
