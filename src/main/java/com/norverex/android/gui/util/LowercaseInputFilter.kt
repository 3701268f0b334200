package com.norverex.android.gui.util

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

/**
 * InputFilter to convert all letters to lowercase.
 */
class LowercaseInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Search by actively looking for upper case letters; only convert when one is found.
        for (i in start until end) {
            // Null means the source is accepted unchanged, so a copy is only built once an
            // uppercase char exists.
            if (Character.isUpperCase(source[i])) {
                val sb = CharArray(end - start)
                TextUtils.getChars(source, start, end, sb, 0)
                var filtered: CharSequence = String(sb).lowercase()
                if (source is Spanned) {
                    val sp = SpannableString(filtered)
                    // Keeps the source's spans on the lowercased copy, shifted from start to
                    // offset 0.
                    TextUtils.copySpansFrom(source, start, end, null, sp, 0)
                    filtered = sp
                }
                return filtered
            }
        }
        return null
    }
}
