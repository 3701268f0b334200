package com.norverex.android.base.util

import android.util.Patterns
import javax.inject.Inject

/**
 * Finds the links in a text: group names in square brackets ("[Cats]"), web and e-mail addresses and
 * phone numbers, in the order they stand; a match inside an earlier one is skipped.
 */
class ContextTracker @Inject constructor() {

    fun findLinks(text: String): Sequence<LinkSpec> {
        val found = (GROUP.findAll(text).map { GroupLinkSpec(it.value, it.range, it.groupValues[1]) } +
            Regex(Patterns.EMAIL_ADDRESS.pattern()).findAll(text).map { EmailLinkSpec(it.value, it.range) } +
            Regex(Patterns.WEB_URL.pattern()).findAll(text).map { WebLinkSpec(it.value, it.range) } +
            Regex(Patterns.PHONE.pattern()).findAll(text).filter { it.value.count(Char::isDigit) >= 7 }.map { TelLinkSpec(it.value, it.range) })
            .sortedBy { it.range.first }
        var end = -1
        val kept = mutableListOf<LinkSpec>()
        for (spec in found) if (spec.range.first > end) { kept += spec; end = spec.range.last }
        return kept.asSequence()
    }

    private companion object {
        val GROUP = Regex("\\B\\[([^\\[\\]]+?)]\\B")
    }
}
