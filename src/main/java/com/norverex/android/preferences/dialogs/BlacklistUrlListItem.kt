/*
 * Pairs a BlacklistUrl with the current filter and test text, and reports whether the URL's
 * pattern finds the test text.
 */
package com.norverex.android.preferences.dialogs

import com.norverex.android.base.model.metadata.BlacklistUrl

data class BlacklistUrlListItem(
    val blacklistUrl: BlacklistUrl,
    val filter: String,
    val testString: String
) {
    /**
     * Computed once on first read and not part of equals. It is false for an empty testString or a
     * null pattern.
     */
    private val matching by lazy {
        testString.isNotEmpty() && blacklistUrl.pattern?.containsMatchIn(testString) ?: false
    }
    val isMatching: Boolean get() = matching
}
