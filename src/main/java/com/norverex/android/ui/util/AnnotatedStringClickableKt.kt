package com.norverex.android.ui.util

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.norverex.android.ui.util.TextLink.LinkType

/*
 * Text composable whose annotated segments are clickable: taps (and optionally long presses)
 * on a LinkType annotation are passed to onClick / onLongClick.
 */
@Composable
fun AnnotatedClickableText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
    onClick:  (type:LinkType, href: String?, word: String?) -> Unit = AnnotatedClickableDefaults.rememberHandler(),
    onLongClick: ((type:LinkType, href: String?, word: String?) -> Unit)? = null
) {
    // These are state values used by the annotatedClickable Modifier applied to the Text composable
    // annotatedString - the displayed text whose string annotations are searched on a tap
    val annotatedString = remember(text) { mutableStateOf(text) }

    // textLayoutResult - so we can map press position to text offset
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }

    // The caller's modifier comes first, and the tap detection is chained after it.
    val modifierWithClickable = Modifier.then(modifier)
        .annotatedClickable(
            annotatedString = annotatedString,
            textLayoutResult = textLayoutResult,
            onClickHandler = onClick,
            onLongClickHandler = onLongClick
        )


    val displayString: AnnotatedString = annotatedString.value

    // Taps are dropped until the first layout is stored, because onPointerTap returns early while
    // textLayoutResult is null.
    Text(
        modifier = modifierWithClickable,
        text = displayString,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        inlineContent = inlineContent,
        onTextLayout = { textLayoutResultLocal ->
            textLayoutResult.value =textLayoutResultLocal
            onTextLayout(textLayoutResultLocal) },
        style = style,
    )
}

/*
 * Given an annotated string, the currently calculated textLayout for the string, and a tap offset
 * point, find the LinkType annotation at that point, if any, and pass it to onClick
 *
 * - annotatedString is in State and contains all of the LinkType Annotations
 * - textLayoutResult is set when Text is displayed. Useful for mapping offsets
 * - position indicates where on the displayed text was tapped
 * - onClick is our callback that gets applied to the appropriate LinkType [Annotation]
 * - So once we find a matching [Annotation] in the displayed text, we call onClick with some
 * matching [Annotation] values (LinkType tag, annotation item and the annotated word).
 */
private fun onPointerTap(textLayoutResult: State<TextLayoutResult?>,
                         annotatedString: State<AnnotatedString>,
                         position: Offset,
                         onClick:  (type:LinkType, href: String?, word: String?) -> Unit) {

    // textLayout must not be null to be able to map clicked position to a range in the text...
    val layoutResult = textLayoutResult.value ?: return

    //position on text we find
    val offset = layoutResult.getOffsetForPosition(position)

    // get the current string that the Annotations apply to
    val annotatedTaggedString = annotatedString.value

    // Only the first annotation covering the tapped offset is taken, whatever its tag; if that one
    // is not a LinkType, nothing fires even when another annotation at the same offset is.
    val annotation = annotatedTaggedString
        .getStringAnnotations(offset, offset)
        .firstOrNull()



    annotation?.let { link ->
        val linkType = LinkType.entries.firstOrNull { it.name == link.tag }
        // Annotations whose tag is not a LinkType entry name are ignored, so the tag written by
        // withClickableSpan must equal a LinkType name for a tap to reach onClick.
        if (linkType != null) {
            val linkUrl = link.item
            // The word is the whole annotated range, not the tapped character: an annotation
            // spanning 6 to 10 in "Read help now" yields "help".
            val linkWord = annotatedTaggedString.subSequence(link.start, link.end)
            // The annotation item is passed as href and the covered text as word.
            onClick(linkType, linkUrl ,linkWord.toString())
        }
    }
}

/**
 * startIndex is inclusive and endIndex is exclusive, like String ranges.
 */
internal fun AnnotatedString.withClickableSpan(clickable: AnnotatedStringClickable,startIndex: Int, endIndex: Int, spanStyle: SpanStyle):AnnotatedString{
    val builder = AnnotatedString.Builder()
    // Appending the receiver keeps its existing styles and annotations, and the new span is
    // layered on top.
    builder.append(this)
    //mimic SpanStyle but for AnnotatedString
    builder.addStyle(spanStyle,startIndex,endIndex)
    //mimic Span tag but for AnnotatedString
    builder.addStringAnnotation(
        tag = clickable.typeName ,
        annotation = clickable.annotation,
        start = startIndex,
        end = endIndex
    )
    // This builds a new AnnotatedString and leaves the receiver unchanged.
    return builder.toAnnotatedString()
}

/**
 * Given an AnnotatedString and a search string, create a new AnnotatedString
 * with the first occurrence of the search string styled as a link and
 * carrying the clickable's string annotation.
 *
 *
 * It's an extension on AnnotatedString so clickable links can be created
 * from an existing AnnotatedString (its existing styles and annotations are retained)
 *
 * Links are created using SpanStyle - once the style and Annotation are attached, they persist
 */
@Composable
fun AnnotatedString.addClickable(searchTerm:String,clickable:AnnotatedStringClickable):AnnotatedString{
    // linkStyle is composable, which is why addClickable must be called from composition;
    // withClickableTerm takes the style directly.
    val quueryStyle = AnnotatedClickableDefaults.linkStyle()
    return withClickableTerm(searchTerm,clickable,quueryStyle)
}

fun AnnotatedString.withClickableTerm(searchTerm:String,clickable:AnnotatedStringClickable,queryStyle:SpanStyle):AnnotatedString{
    // This is the first, case-sensitive occurrence: "Read the terms" with "terms" gives start 9
    // and end 14. An empty searchTerm matches at 0, giving a zero-length span.
    val startIndex = indexOf(searchTerm)
    return if (startIndex >= 0) {

        withClickableSpan(clickable,startIndex, startIndex + searchTerm.length, queryStyle)
    } else {
        // With no match the receiver is returned as is, with no style and no annotation added.
        this
    }

}

/**
 * Modifier add to the Text composable
 * This does several things
 * - this sets up a pointerInput so we can detect tap events
 * - it then detects a tap offset and searches annotatedString for a matching
 * LinkType [Annotation]
 *
 * If a matching [Annotation] is found, then the onClickHandler is called with
 * the LinkType, the annotation item and the annotated word
 *
 * Optionally,onLongClickHandler can be set
 */

fun Modifier.annotatedClickable(annotatedString: State<AnnotatedString>,
                                textLayoutResult: State<TextLayoutResult?>,
                                onClickHandler:  (type:LinkType, href: String?, word: String?) -> Unit,
                                onLongClickHandler:  ((type:LinkType, href: String?, word: String?) -> Unit)? = null
                                ) =

    pointerInput(annotatedString, onClickHandler, onLongClickHandler) {
        // When a long-press handler is given, a long press goes to it instead of onTap; with null,
        // no separate long-press callback is registered.
        detectTapGestures(
            onLongPress =
            if (onLongClickHandler != null) {
                { position ->
                    onPointerTap(
                        textLayoutResult,
                        annotatedString,
                        position,
                        onLongClickHandler
                    )
                }
            } else null
            ,
            onTap = { position ->
                onPointerTap(
                    textLayoutResult,
                    annotatedString,
                    position,
                    onClickHandler
                )

            }
        )
    }
