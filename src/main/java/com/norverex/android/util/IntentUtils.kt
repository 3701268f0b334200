/*
 * String extensions for filling templates into AnnotatedString, extracting a pattern group,
 * opening links and cleaning text. openUrl converts the text with TextUtil.toUrl and fires a plain
 * view intent. openUri converts it with TextUtil.toUriString and goes through openInCustomTab,
 * which falls back to a view intent when no Custom Tabs browser exists. The cleaning helpers only
 * delegate to TextCleaner or to the message text style.
 */
package com.norverex.android.util

import android.content.Context
import android.net.Uri
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.util.ValidationPatterns
import com.norverex.core.util.TextUtil

/**
 * Placeholders are ^1 to ^9 and one-based. For example, "Hi ^1, ^2" with values (a, b) gives "Hi
 * a, b", keeping each value's styling. A placeholder above values.size throws
 * IllegalArgumentException, and values no placeholder uses are ignored.
 */
fun String.formatTemplate(
    vararg values: AnnotatedString
): AnnotatedString {
    if (values.size > 9) throw IllegalArgumentException("max of 9 values are supported")

    val regex = Regex("""\^([0-9])""")
    var lastIndex = 0

    return buildAnnotatedString {
        // Text between matches is copied unchanged, from the end of the previous match up to the
        // start of this one.
        regex.findAll(this@formatTemplate).forEach { match ->
            append(this@formatTemplate.substring(lastIndex, match.range.first))

            match.groups[1]?.value?.let { group ->
                val index = group.toInt()

                if (index > values.size) {
                    throw IllegalArgumentException("template requests value ^$index")
                }

                append(values[index - 1])
            }
            lastIndex = match.range.last + 1
        }

        // Appends whatever follows the last placeholder, or the whole string when there are none.
        append(this@formatTemplate.substring(lastIndex))
    }
}

/**
 * Returns capture group 1 of the first match of EXTRACTION_PATTERN, or null when nothing matches.
 */
fun String.extractFirstGroup(): String? {
    val matchResult =
        Regex(pattern = ValidationPatterns.EXTRACTION_PATTERN).find(input = this)
    return matchResult?.groupValues?.get(index = 1)
}

fun String.openUrl(context: Context) {
    val url = TextUtil.toUrl(this)
    launchViewIntent(context, url)
}

private fun launchViewIntent(context: Context, url: String): Boolean {
    val uri = Uri.parse(url)
    return uri.openViewIntent(context = context)
}

fun String.openUri(context: Context) {
    val urlString = TextUtil.toUriString(this)
    val uri = Uri.parse(urlString)
    uri.openInCustomTab(context = context)
}

fun String.stripPrefix(subType: Message2.TextStyle): String =
    subType.removePrefix(this).toString()

/**
 * Delegates to TextCleaner.stripBidiControls.
 */
fun String.removeAllSpaces(): String =
    TextCleaner.stripBidiControls(this)

fun String.normalizeSpaces(): String =
    TextCleaner.collapseWhitespace(this)
