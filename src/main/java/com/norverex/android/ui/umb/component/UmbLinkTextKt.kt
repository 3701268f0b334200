/*
 * Renders text whose link spans are marked by string annotations, and reports the annotation item
 * of a tapped span. The setLink extensions mark a span by underlining and colouring it and
 * attaching the link under the tag "LINK". That tag matches UmbLinkText's default tag, so a string
 * built with setLink can be passed straight to UmbLinkText.
 */
package com.norverex.android.ui.umb.component

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration

@Composable
fun UmbLinkText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyLarge,
    color: Color = MaterialTheme.colorScheme.onSurface,
    tag: String = "LINK",
    onLinkClick: (clickedLink: String) -> Unit
) {
    // Colour is passed in, then copied to use.
    // The values in this copy are used
    val displayStyle = remember(style, color) { style.copy(color) }

    // Add click handler for link listening
    val clickedLink: (Int) -> Unit = remember(text, tag, onLinkClick) {
        { offset ->
            text
                .getStringAnnotations(tag = tag, start = offset, end = offset)
                .firstOrNull()?.let { annotation ->
                    onLinkClick(annotation.item)
                }
        }
    }

    // ClickableText reports the tapped character offset; a tap on a character with no annotation
    // finds nothing and calls nothing.
    ClickableText(
        text = text,
        modifier = modifier,
        style = displayStyle,
        onClick = clickedLink
    )
}

@Composable
fun AnnotatedString.setLink(
    text: String,
    link: String,
    color: Color = MaterialTheme.colorScheme.primary,
): AnnotatedString {
    // Only the first occurrence of text is linked; if it is absent, the string is returned
    // unlinked. Example: "Read terms" with "terms" spans 5 until 10.
    val startIndex = indexOf(text)
    if (startIndex < 0) return this
    val endIndex = startIndex + text.length
    // Copying the receiver first keeps its existing spans and annotations, so setLink calls can be
    // chained to link several words.
    return buildAnnotatedString {
        append(this@setLink)
        addStyle(
            style = SpanStyle(
                color = color,
                textDecoration = TextDecoration.Underline,
            ),
            start = startIndex,
            end = endIndex,
        )
        // The tag is fixed, so a UmbLinkText given a different tag ignores links added here.
        addStringAnnotation(
            tag = "LINK",
            annotation = link,
            start = startIndex,
            end = endIndex,
        )
    }
}

@Composable
fun String.setLink(
    text: String,
    link: String,
    color: Color = MaterialTheme.colorScheme.primary,
): AnnotatedString {
    // Wraps the plain string with no spans, then defers to the AnnotatedString overload.
    return AnnotatedString.Builder(this).toAnnotatedString().setLink(text, link, color)
}
