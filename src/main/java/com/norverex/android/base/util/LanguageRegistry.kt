package com.norverex.android.base.util

import java.text.NumberFormat
import java.util.Locale

/** The languages the server knows, by their language id; the default one follows the device's locale. */
object LanguageRegistry {
    enum class Language(val id: Int, internal val code: String) {
        ENGLISH(1, "en"),
        ARABIC(2, "ar");

        companion object {
            @JvmStatic
            fun getDefaultLanguage(): Language = LanguageRegistry.getDefaultLanguage()
        }
    }

    /** English unless the device's language is one the server knows. */
    @JvmStatic
    fun getDefaultLanguage(): Language =
        Language.entries.firstOrNull { it.code == Locale.getDefault().language } ?: Language.ENGLISH

    /** Whole numbers as the device's locale writes them (1,234 in English). */
    @JvmField
    val integerFormat: NumberFormat = NumberFormat.getIntegerInstance()

    /** The language with the server's language id, or null for an id it doesn't know. */
    @JvmStatic
    fun forId(id: Int): Language? = Language.entries.firstOrNull { it.id == id }
}
