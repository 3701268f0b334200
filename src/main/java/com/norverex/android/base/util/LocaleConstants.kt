package com.norverex.android.base.util

import java.util.Locale

/** Constants base that `SharedConstants` extends; `FIXED_LOCALE` is the locale that dates are formatted in for Arabic-language locales. */
open class LocaleConstants {
    companion object {
        @JvmField
        val FIXED_LOCALE: Locale = Locale.US
    }
}
