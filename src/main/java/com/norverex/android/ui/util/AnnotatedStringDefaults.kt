/*
 * Builds Compose text helpers for chat messages: inline emoticon images, a styled preview line for
 * image links, and a tap modifier that finds the string annotation under the pointer and hands its
 * item to a MessageLinkHandler. The onClickLink modifier needs the caller to keep the latest
 * TextLayoutResult in the given state, because taps are turned into character offsets through it.
 */
package com.norverex.android.ui.util

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.em
import com.norverex.android.gui.util.Emoticon
import com.norverex.core.model.message.ImageType
import com.norverex.core.util.TextUtil
import androidx.compose.ui.geometry.Offset

object AnnotatedStringDefaults {

    /**
     * Keyed by each Emoticon's enum name, so text must use that name as the inline content id for
     * the image to appear. Each entry reserves a 1em square slot, centred on the text line, which
     * the image fills.
     */
    val emoticonInLineContent: kotlin.collections.Map<String, InlineTextContent> =
        Emoticon.values().map { emoticon ->
            val placeholder = Placeholder(
                width = 1.em,
                height = 1.em,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center,
            )
            emoticon.name to InlineTextContent(placeholder) {
                Image(
                    painter = painterResource(emoticon.resId),
                    contentDescription = emoticon.defaultPattern,
                    modifier = Modifier.fillMaxSize(1f),
                )
            }
        }.toMap()

    enum class LinkType {
        URL,
        GROUP_ID,
        GROUP_NAME,
        SUBSCRIBER_ID,
        CLICKABLE
    }

    @Composable
    fun String.imagePreviewReplacement(
        mimeType: ImageType
    ): AnnotatedString {
        // Only the host of the normalized, trimmed text is shown. When Uri parsing gives no host,
        // the trimmed text itself is used.
        val host = Uri.parse(
            TextUtil.normalizeUrl(trim())
        ).host
        val displayText = host ?: trim()
        // The when is an expression, so a new ImageType value will not compile until it is given a
        // prefix here.
        val icon = when (mimeType) {
            ImageType.JPEG,
            ImageType.PNG,
            ImageType.WEBP,
            ImageType.BMP -> "\uD83D\uDDBC "
            ImageType.GIF -> "\uD83C\uDF9E "
        }
        return buildAnnotatedString {
            append(icon)
            // Only the display text gets the preview style. The icon prefix stays unstyled because
            // the style is pushed after it and popped right after the text.
            pushStyle(getImagePreviewStyle())
            append(displayText)
            pop()
        }
    }

    fun Modifier.onClickLink(
        annotatedString: AnnotatedString,
        textLayoutResult: MutableState<TextLayoutResult?>,
        onClickHandler: MessageLinkHandler,
        onLongClickHandler: MessageLinkHandler? = null
    ): Modifier {
        // Routes a tap to the handler matching the annotation under it, or to the default handler.
        fun dispatchLinkTap(
            textLayoutResult: MutableState<TextLayoutResult?>,
            annotatedString: AnnotatedString,
            offset: Offset,
            handler: MessageLinkHandler
        ) {
            val layoutResult = textLayoutResult.value
            if (layoutResult != null) {
                // Maps the pointer position to a character offset. getStringAnnotations with equal
                // start and end returns the annotations covering that offset, and only the first
                // is used.
                val position = layoutResult.getOffsetForPosition(offset)
                val annotation = annotatedString
                    .getStringAnnotations(position, position)
                    .firstOrNull()
                if (annotation != null) {
                    when (ClickableAnnotationTag.findByTag(annotation.tag)) {
                        ClickableAnnotationTag.URL -> {
                            handler.urlHandler(annotation.item)
                        }
                        ClickableAnnotationTag.GROUP_ID -> {
                            // toLong throws NumberFormatException if the annotation item is not a
                            // decimal integer.
                            handler.groupIdHandler(annotation.item.toLong())
                        }
                        ClickableAnnotationTag.GROUP_NAME -> {
                            handler.groupNameHandler(annotation.item)
                        }
                        else -> {
                            /*no-op*/
                        }
                    }
                    // Returning here means an annotation with an unrecognised tag takes the tap
                    // without reaching the default handler.
                    return
                }
            }
            // Reached when no layout is stored yet or no annotation is under the tap. Does nothing
            // if defaultHandle is null.
            handler.defaultHandle?.invoke()
        }

        // Keyed on the text, layout state and handlers: the block restarts when any of them
        // changes; the layout is read through state on each tap.
        return pointerInput(
            annotatedString,
            textLayoutResult,
            onClickHandler,
            onLongClickHandler
        ) {
            val onTap = { pointerPosition: Offset ->
                dispatchLinkTap(
                    textLayoutResult = textLayoutResult,
                    annotatedString = annotatedString,
                    offset = pointerPosition,
                    handler = onClickHandler
                )
            }
            // With no long-click handler, onLongPress stays null, so detectTapGestures does not
            // detect long presses.
            val onLongPress = onLongClickHandler?.let { longPressHandler ->
                { pointerPosition: Offset ->
                    dispatchLinkTap(
                        textLayoutResult = textLayoutResult,
                        annotatedString = annotatedString,
                        offset = pointerPosition,
                        handler = longPressHandler
                    )
                }
            }
            detectTapGestures(
                onLongPress = onLongPress,
                onTap = onTap
            )
        }
    }
}
