package com.norverex.android.base.util

import java.text.NumberFormat
import java.util.Locale

/** The languages the server knows, by their language id; the default one follows the device's locale. */
object LanguageRegistry {
    enum class Language(val id: Int, internal val code: String) {
        ENGLISH(1, "en"),
        ARABIC(2, "ar");

        /** The locale of this language. */
        val locale: Locale get() = Locale(code)

        /** The language's name, as the device's locale writes it (the content-language setting lists it). */
        val displayName: String get() = locale.displayName

        /** The language's name as [locale] writes it (a group profile's language row). */
        fun getDisplayNameIn(locale: Locale): String = this.locale.getDisplayName(locale)

        /** The language's name as it writes itself (the profile editor's language list). */
        val nativeName: String get() = locale.getDisplayName(locale)

        companion object {
            @JvmStatic
            fun getDefaultLanguage(): Language = LanguageRegistry.getDefaultLanguage()
        }
    }

    /** The default language (see getDefaultLanguage). */
    val DEFAULT: Language get() = getDefaultLanguage()

    /** English unless the device's language is one the server knows. */
    @JvmStatic
    fun getDefaultLanguage(): Language =
        Language.entries.firstOrNull { it.code == Locale.getDefault().language } ?: Language.ENGLISH

    /** The language of a locale's language code (the country is not told apart), or null. */
    @JvmStatic
    fun find(languageCode: String, country: String?): Language? = Language.entries.firstOrNull { it.code == languageCode }

    /** A new list of all languages, which the caller may sort. */
    @JvmStatic
    fun getAll(): MutableList<Language> = Language.entries.toMutableList()

    /** Orders languages by their English display name. */
    @JvmStatic
    fun comparator(): Comparator<Language> = compareBy { it.locale.getDisplayName(Locale.ENGLISH) }

    /** Whole numbers as the device's locale writes them (1,234 in English). */
    @JvmField
    val integerFormat: NumberFormat = NumberFormat.getIntegerInstance()

    /** Decimal numbers as the device's locale writes them (1,234.5 in English). */
    @JvmField
    val decimalFormat: NumberFormat = NumberFormat.getNumberInstance()

    /** The language with the server's language id, or null for an id it doesn't know. */
    @JvmStatic
    fun forId(id: Int): Language? = Language.entries.firstOrNull { it.id == id }
}
