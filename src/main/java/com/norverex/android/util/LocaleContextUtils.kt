package com.norverex.android.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Creates a context whose configuration uses the given locale.
 */
fun Context.createLocalizedContext(locale: Locale): Context {
    // Only the locale is overridden. Other settings stay those of this context.
    val configuration = Configuration().also { it.setLocale(locale) }
    return createConfigurationContext(configuration)
}
