package com.norverex.android.base.util

import java.time.Instant
import java.util.regex.Pattern

/**
 * Matches max-age in any letter case, with spaces allowed around '='. "Max-Age = 300" gives 300.
 */
private val MAX_AGE_PATTERN = Pattern.compile("[mM][aA][xX]-[aA][gG][eE] *= *([0-9]+)")

fun String.secondsFromCacheControl(): Long? = MAX_AGE_PATTERN.matcher(this).run {
    if (find()) group(1)?.toLongOrNull() else null
}

fun String.validUntilFromCacheControl(): Instant {
    // Falls back to one day when no max-age is given
    return secondsFromCacheControl()?.let { Instant.now().plusSeconds(it) }
            ?: Instant.now().plusSeconds(86400L)
}
