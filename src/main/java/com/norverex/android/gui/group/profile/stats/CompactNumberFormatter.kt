/*
 * Formats a number with ICU's short compact decimal style for the given locale or the default
 * locale, building a new formatter on each call.
 */
package com.norverex.android.gui.group.profile.stats

import android.icu.text.CompactDecimalFormat
import java.util.Locale

fun formatCompact(number: Double, locale: Locale = Locale.getDefault()): String {
    val numberFormat = CompactDecimalFormat.getInstance(
        locale,
        CompactDecimalFormat.CompactStyle.SHORT
    )
    return numberFormat.format(number)
}

fun formatWithDefaultLocale(number: Double): String {
    return formatCompact(number)
}
