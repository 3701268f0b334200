/*
 * Defines what an info sheet screen reads (texts, pages and image ratio) and what it reports back
 * (page changes, the primary action, dismissal and back navigation). Its companion picks the
 * language code that a sheet must match.
 */
package com.norverex.android.ui.onboarding

import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.base.util.LanguageRegistry

interface InfoSheetViewModel {
    val title: String
    val primaryLabel: String
    val secondaryLabel: String
    val pages: List<InfoSheet.Companion.Page>
    val imageAspectRatio: Float

    fun onPageChanged(page: Int)

    fun onPrimaryAction()

    fun onDismiss()

    fun setCurrentPage(page: Int)

    fun setBackNavigation(value: Boolean)

    companion object LanguageCode {
        // Falls back to English unless the default language is Arabic
        fun getLanguageCode(): String {
            val default = LanguageRegistry.getDefaultLanguage()
            val locale = if (default == LanguageRegistry.Language.ARABIC) default else LanguageRegistry.Language.ENGLISH
            // The returned code is compared with InfoSheet.locale when a sheet is bound.
            return locale.code
        }
    }
}
