/*
 * Int helpers for dp-to-pixel conversion and for compact or locale-aware number text.
 */
package com.norverex.android.gui.util

import java.util.Locale
import kotlin.math.abs
import kotlin.math.round
import kotlin.math.sign

fun Int.toPixels(): Int = toFloat().dpToPixels().toInt()

val Int.dp: Int
    get() = toPixels()

/**
 * Counts of magnitude 1000 or more become tenths of thousands: -1260 has sign -1, 1260/100f = 12.6
 * rounds to 13, giving 1.3 and so "-1.3k"; below 1000 the plain digits are returned.
 */
fun Int.abbreviateCount(): String = sign.let { signum ->
    if (abs(this) >= 1000) {
        // Round to 1 decimal place
        val depoint = round(abs(this) / 100f) / 10f
        String.format("%sk", (depoint * signum).formatNumber(maximumFractionDigits = 1))
    } else {
        toString()
    }
}

fun Int.formatWithLocale(): String = String.format(Locale.getDefault(), "%d", this)
