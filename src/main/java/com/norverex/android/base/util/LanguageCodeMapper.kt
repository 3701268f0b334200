/*
 * Converts languages to and from their numeric ids, passing null through in both directions.
 */
package com.norverex.android.base.util

object LanguageCodeMapper {
    @JvmStatic
    fun toNorverexCode(language: LanguageRegistry.Language?): Int? = language?.id

    @JvmStatic
    fun fromNorverexCode(norverexCode: Int?): LanguageRegistry.Language? = norverexCode?.let { LanguageRegistry.forId(it) }
}
