/*
 * Builds and decorates Compose AnnotatedStrings for chat text: link spans from detected LinkSpecs
 * or from a message's MessageFormatting, search-term highlighting, emoticon inline content, and
 * theme-colored links built with appendLink. Each decorator copies the receiver into a Builder,
 * layers styles and string annotations over ranges, and returns a new string. Link ranges are
 * bounds-checked first, and any out of range are dropped without error. annotatedTextClickable
 * maps a tap back to the annotation that appendLink pushed.
 */
package com.norverex.android.ui.util

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.AnnotatedString.Builder
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.norverex.android.base.model.message.MessageFormatting
import com.norverex.android.base.util.GroupLinkSpec
import com.norverex.android.base.util.LinkSpec
import com.norverex.android.base.util.ResolvableLinkSpec
import com.norverex.android.base.util.WebLinkSpec
import com.norverex.android.gui.util.Emoticon
import com.norverex.android.util.extractFirstGroup
import java.util.regex.Pattern

/**
 * Underline only; color is layered on separately through colorSpanStyle, so a null link color
 * keeps the inherited text color.
 */
private val DefaultLinkStyle = SpanStyle(
    textDecoration = TextDecoration.Underline,
)

/**
 * The getter reads LocalContentColor on each access, so the color follows the surrounding content
 * color at medium alpha.
 */
private val IMAGE_PREVIEW_STYLE: SpanStyle
    @Composable
    get() = SpanStyle(
        color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
        fontStyle = FontStyle.Normal
    )


suspend fun AnnotatedString.addLinks(
    links: Sequence<LinkSpec>,
    isBlacklisted: suspend (String) -> Boolean,
    linkColor: Color? = null,
    disabledLinkColor: Color? = null,
): AnnotatedString =
    with(Builder(this)) {
        links.forEach { link ->
            val start = link.range.first
            // LinkSpec ranges are inclusive, so range 4..9 becomes start 4 and endExclusive 10.
            val endExclusive = link.range.last + 1
            // Out-of-bounds specs are skipped rather than thrown on; with text length 10, range
            // 8..10 gives endExclusive 11 and is dropped.
            if (!isValidLinkRange(this@addLinks, start, endExclusive)) return@forEach
            // A LinkSpec that is neither of these types gets no style.
            when (link) {
                is GroupLinkSpec -> {
                    addLinkStyle(linkColor, start, endExclusive)
                    addStringAnnotation(ClickableAnnotationTag.GROUP_NAME.tag, link.groupName, start, endExclusive)
                }
                is ResolvableLinkSpec -> {
                    // Only a WebLinkSpec is checked against isBlacklisted; for other resolvable
                    // links the safe cast gives null, which is not true, so they are styled as
                    // links. A blacklisted link gets no URL annotation, so it cannot be tapped.
                    if ((link as? WebLinkSpec)?.let { webLink ->
                            isBlacklisted(webLink.uri)
                        } == true
                    ) {
                        addBlacklistedLinkStyle(disabledLinkColor, start, endExclusive)
                    } else {
                        addLinkStyle(linkColor, start, endExclusive)
                        addStringAnnotation(ClickableAnnotationTag.URL.tag, link.uri, start, endExclusive)
                    }
                }
            }
        }
        toAnnotatedString()
    }

fun AnnotatedString.addLinks(
    formatting: MessageFormatting,
    linkColor: Color?,
    disabledLinkColor: Color?,
    indexAdjustment: Int,
): AnnotatedString = with(Builder(this)) {
    formatting.links?.forEach { link ->
        val start = offsetIndex(link.start, indexAdjustment)
        // Both ends shift by the same indexAdjustment, and end is exclusive: start 3, end 8 and
        // adjustment 2 give the range 5 to 10.
        val end = offsetIndex(link.end, indexAdjustment)

        if (!isValidTextRange(this@addLinks, start, end)) return@forEach

        // isRemoved is nullable; only an explicit true disables the link, and null counts as
        // active.
        if (link.isRemoved == true) {
            addDisabledLinkStyle(disabledLinkColor, start, end)
        } else {
            addLinkColorStyle(linkColor, start, end)
            addStringAnnotation(ClickableAnnotationTag.URL.tag, link.url, start, end)
        }
    }
    // Group links are applied after web links, so on an overlapping range their styles stack on
    // top.
    formatting.groupLinks?.forEach { group ->
        val start = offsetIndex(group.start, indexAdjustment)
        val end = offsetIndex(group.end, indexAdjustment)

        if (!isValidTextRange(this@addLinks, start, end)) return@forEach

        if (group.isRemoved == true) {
            addDisabledLinkStyle(disabledLinkColor, start, end)
        } else {
            addLinkColorStyle(linkColor, start, end)
            // With a groupId the annotation carries the id; otherwise the group name is taken from
            // the covered text.
            if (group.groupId != null) {
                addStringAnnotation(ClickableAnnotationTag.GROUP_ID.tag, group.groupId.toString(), start, end)
            } else {
                val groupName = this@addLinks.subSequence(start, end).toString().extractFirstGroup()
                    ?: return@forEach
                addStringAnnotation(ClickableAnnotationTag.GROUP_NAME.tag, groupName, start, end)

            }
        }
    }
    toAnnotatedString()
}

/**
 * No underline here: normal font style plus the optional color.
 */
private fun Builder.addBlacklistedLinkStyle(
    color: Color?,
    start: Int,
    end: Int
) {
    addStyle(fontFamilyStyle(), start, end)
    if (color != null) addStyle(colorSpanStyle(color.value), start, end)
}

private fun Builder.addLinkStyle(
    color: Color?,
    start: Int,
    end: Int
) {
    addStyle(DefaultLinkStyle, start, end)
    if (color != null) {
        addStyle(colorSpanStyle(color.value), start, end)
    }
}

private fun isValidLinkRange(text: AnnotatedString, start: Int, endExclusive: Int): Boolean {
    if (start < 0 || start >= text.length) return false
    if (endExclusive <= start || endExclusive > text.length) return false
    return true
}

private fun Builder.addDisabledLinkStyle(
    color: Color?,
    start: Int,
    end: Int
) {
    addStyle(fontFamilyStyle(), start, end)
    if (color != null) addStyle(colorSpanStyle(color.value), start, end)
}

private fun Builder.addLinkColorStyle(
    color: Color?,
    start: Int,
    end: Int
) {
    addStyle(DefaultLinkStyle, start, end)
    if (color != null) addStyle(colorSpanStyle(color.value), start, end)
}

private fun offsetIndex(index: Int, adjustment: Int): Int = index + adjustment

private fun isValidTextRange(text: AnnotatedString, start: Int, end: Int): Boolean {
    return start >= 0 && start < text.length && end > start && end <= text.length
}

fun AnnotatedString.highlightSearchTerm(
    searchTerm: String,
    spanStyle: SpanStyle
): AnnotatedString {
    // Matching is case-sensitive and finds non-overlapping occurrences from left to right; an
    // empty term matches at every index and adds zero-length styles.
    val builder = Builder(this)
    // searchTerm is quoted before compiling, so characters such as "." or "(" match literally.
    Pattern.compile(Pattern.quote(searchTerm)).matcher(this).also { matcher ->
        while (matcher.find()) {
            val matchStart = matcher.start()
            val matchEnd = matcher.end()
            if (matchStart != -1 && matchEnd != -1) {
                builder.addStyle(spanStyle, matchStart, matchEnd)
            }
        }
    }
    return builder.toAnnotatedString()
}

@Composable
fun Builder.appendLink(type: AnnotatedStringDefaults.LinkType, annotation: String, text: String): Builder {
    // Reading MaterialTheme is what makes this @Composable; the theme's primary color is merged
    // over the underline.
    withStyle(DefaultLinkStyle.merge(colorSpanStyle(MaterialTheme.colorScheme.primary.value))) {
        // The tag is the LinkType name, which annotatedTextClickable matches against
        // LinkType.entries.
        val annotationIndex = pushStringAnnotation(type.name, annotation)
        try {
            append(text)
        } finally {
            // Popping in finally ends the annotation even if append throws, so text appended later
            // is not tagged.
            pop(annotationIndex)
        }
    }
    return this
}

/** The style of an image link's host, shown in place of the link. */
@Composable
internal fun getImagePreviewStyle() = SpanStyle(color = MaterialTheme.colorScheme.primary, fontStyle = FontStyle.Italic)

/**
 * Color.value is the packed ULong form, and Color(ULong) rebuilds the same color from it.
 */
private fun colorSpanStyle(color: ULong) = SpanStyle(color = Color(color))
/**
 * Sets only FontStyle.Normal; the disabled and blacklisted link styles use it instead of the
 * underline.
 */
private fun fontFamilyStyle(): SpanStyle = SpanStyle(fontStyle = FontStyle.Normal)

/**
 * Linkifies text with Support for [Emoticon]s
 */
fun CharSequence.linkifyText(): AnnotatedString = buildAnnotatedString {
    val text = this@linkifyText
    var lastEnd = 0
    // Each gap runs from lastEnd to the next match's start, so matches must arrive in ascending,
    // non-overlapping order. For "hi :) x" with a match at 3..4, this appends "hi ", then inline
    // content with ":)" as alternate text, then " x".
    with(Emoticon) { text.findEmoticons() }.forEach { (matchResult, em) ->
        append(text.subSequence(lastEnd until matchResult.range.first).toString())
        appendInlineContent(em.name, matchResult.value)
        lastEnd = matchResult.range.last + 1
    }
    append(text.subSequence(lastEnd, text.length).toString())
}

/** Taps on [text]'s links (annotated by [appendLink]) go to [onClick] with the link's type, its annotation and its text. */
fun Modifier.annotatedTextClickable(
    text: State<AnnotatedString>,
    layout: State<TextLayoutResult?>,
    onClick: (type: AnnotatedStringDefaults.LinkType, annotation: String, label: String) -> Unit,
): Modifier = pointerInput(Unit) {
    // pointerInput is keyed on Unit, so the detector never restarts; reading text and layout
    // through State lets each tap see the latest values. A tap made before layout exists is
    // ignored.
    detectTapGestures { offset ->
        val position = layout.value?.getOffsetForPosition(offset) ?: return@detectTapGestures
        // Among annotations covering the tapped character, the first whose tag names a LinkType
        // wins; the label is the annotated substring.
        text.value.getStringAnnotations(position, position).firstNotNullOfOrNull { link ->
            AnnotatedStringDefaults.LinkType.entries.firstOrNull { it.name == link.tag }?.let { it to link }
        }?.let { (type, link) -> onClick(type, link.item, text.value.substring(link.start, link.end)) }
    }
}
