/*
 * Shows chat message HTML in a WebView and sizes it to fit the chat bubble. Inline mode loads the
 * content directly as HTML, and the other mode loads a URL built from the content and token. For
 * inline HTML, an "expected-min-width" meta tag is read into minimumWidth. After the page loads,
 * the client zooms the body down when that width is wider than the WebView. It then reads the
 * body's CSS size through JavaScript and reports a ratio, width and height to setSize. Those
 * Compose states drive the WebView's width, aspect ratio or height, with a themed placeholder and
 * progress bar shown while loading.
 */
package com.norverex.android.ui.chat.component

import android.view.View
import android.webkit.WebView
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import com.norverex.android.base.model.message.AspectRatio
import com.norverex.android.base.model.message.Imp
import com.norverex.android.ui.util.themedPlaceholderWithTransitions
import com.norverex.android.ui.util.themedShimmer
import com.norverex.common.Logger
import io.github.obvodor.placeholder.foundation.b_2
import java.io.IOException
import java.time.Instant
import kotlin.math.max
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

@Composable
fun MessagePackWebView(
    content: String,
    messageId: Long,
    timestamp: Instant,
    v3Token: String,
    modifier: Modifier = Modifier,
    isInline: Boolean = false,
    ratio: AspectRatio? = null,
) {
    // The same content string is used directly as HTML in inline mode, but is turned into a
    // request URL with the token through Imp otherwise.
    val webViewState = if (isInline) {
        rememberWebViewStateWithHTMLData(content)
    } else {
        rememberWebViewState(url = with(Imp) { content.asHtmlMessagePackUrlRequest(v3Token) })
    }

    val localDensity = LocalDensity.current
    // The larger screen side in px is both the height bound used in setSize and the remember key
    // that rebuilds setSize when it changes.
    val screenMaxSize = with(localDensity) {
        val screenSize = LocalConfiguration.current
        max(screenSize.screenWidthDp, screenSize.screenHeightDp).dp.roundToPx()
    }
    // -1 means not yet known; outside inline mode minimumWidth stays -1, so the client's zoom
    // check is always false.
    val minimumWidth = remember { mutableStateOf(-1) }
    val sizeWidth = remember { mutableStateOf(-1) }
    val sizeHeight = remember { mutableStateOf(-1) }
    val sizeRatio: MutableState<Float?> = remember { mutableStateOf(null) }
    val expectedMinWidthInDp = with(localDensity) { minimumWidth.value.toDp() }

    if (isInline) {
        // Keyed on content so new HTML is parsed again; a missing or unreadable tag stores 0,
        // which the zoom check and the width cap both treat as no minimum; a tag giving 360
        // becomes 360.dp in px, 1080 at density 3.
        LaunchedEffect(content) {
            minimumWidth.value = with(localDensity) {
                content.asHtmlExtractMessagePackExpectedWidthFromMetaTag()?.dp?.roundToPx() ?: 0
            }
        }
    }

    // Unknown sizes become Dp.Unspecified, whose value is NaN, so the isNaN checks below send them
    // to the fallback branches.
    val currentWidthInDp = if (sizeWidth.value == -1) {
        Dp.Unspecified
    } else {
        with(localDensity) { sizeWidth.value.toDp() }
    }
    val currentHeightInDp = if (sizeHeight.value < 0) {
        Dp.Unspecified
    } else {
        with(localDensity) { sizeHeight.value.toDp() }
    }

    val webViewNavigator = rememberWebViewNavigator()

    // State is written only when the reported width differs from the stored one, so repeated
    // callbacks with the same width cause no recomposition; a non-positive height leaves the
    // earlier height in place.
    val setSize = remember(screenMaxSize) {
        { ratio: Float, width: Int, height: Int ->
            if (sizeWidth.value != width) {
                sizeRatio.value = ratio
                sizeWidth.value = width
                if (height > 0) {
                    sizeHeight.value = height.coerceAtLeast(screenMaxSize)
                }
            }
        }
    }

    // The same MutableState object is handed over, so the client reads the latest parsed minimum
    // at page finish.
    val client = rememberMessagePackWebViewClient(
        minimumMessagePackDesignWidth = minimumWidth,
        onUpdateSize = setSize,
    )

    BoxWithConstraints(modifier = modifier.wrapContentSize()) {
        // The design minimum caps the width only once known, never beyond bubbleMaxWidth; with
        // minimum 300.dp, bubble 280.dp and maxWidth 320.dp the WebView gets 280.dp.
        val preventLargeMessage = with(ChatLayoutDimensions.Instance) {
            if (minimumWidth.value > 0) {
                minOf(expectedMinWidthInDp, bubbleMaxWidth)
            } else {
                bubbleMaxWidth
            }
        }
        val webViewSize = minOf(maxWidth, preventLargeMessage)
        val loadingState = webViewState.loadingState

        // Ratio priority is the ratio passed in, then the measured ratio, then a 2.3333 default
        // only while no width has been recorded; otherwise null so the height branch decides.
        val resolvedRatio = ratio?.decimal?.toFloat()
            ?: sizeRatio.value
            ?: (if (currentWidthInDp.value.isNaN() || currentWidthInDp <= 0.dp) 2.3333333f else null)
                ?.coerceIn(0.42857143f..4.0f) // 3:7 to 4:1

        WebView(
            state = webViewState,
            modifier = Modifier
                .width(webViewSize)
                .messagePackPlaceholder(visible = loadingState is LoadingState.Loading)
                .run {
                    // An aspect ratio wins over a measured height, and the fixed placeholder
                    // height applies only when neither is known.
                    when {
                        resolvedRatio != null -> {
                            aspectRatio(resolvedRatio)
                        }
                        !currentHeightInDp.value.isNaN() && currentHeightInDp > 0.dp -> {
                            height(currentHeightInDp)
                        }
                        else -> {
                            height(ChatLayoutDimensions.Instance.placeholderHeight)
                        }
                    }
                },
            navigator = webViewNavigator,
            onCreated = WebViewSetup,
            client = client,
        )

        // While loading, the progress bar sits centred over the placeholder.
        if (loadingState is LoadingState.Loading) {
            LinearProgressIndicator(
                progress = loadingState.progress,
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * Remembered without keys, so the state object and callback from the first composition stay in use
 * for the client's lifetime.
 */
@Composable
fun rememberMessagePackWebViewClient(
    minimumMessagePackDesignWidth: MutableState<Int>,
    onUpdateSize: (Float, Int, Int) -> Unit,
) = remember {
    object : AccompanistWebViewClient() {
        /**
         * Kept so that each page finish removes the previous listener instead of stacking another
         * one.
         */
        private var layoutListener: View.OnLayoutChangeListener? = null

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)

            val measuredWidth = view.measuredWidth
            val measuredHeight = view.measuredHeight
            // Before the WebView has a laid-out size, no zoom, listener or visual-state callback
            // is set up.
            if (measuredWidth <= 0 || measuredHeight <= 0) return

            // Both widths are in px; a minimum of 600 against a measured 450 sets the body zoom to
            // 0.75 through JavaScript.
            if (minimumMessagePackDesignWidth.value > measuredWidth) {
                val zoomValue = measuredWidth / minimumMessagePackDesignWidth.value.toFloat()
                Logger.debug(
                    tag = "rememberMessagePackWebViewClient",
                    message = "WebView width $measuredWidth " +
                        "with Message Pack min design width ${minimumMessagePackDesignWidth.value}, " +
                        "applying scale: $zoomValue",
                )
                view.evaluateJavascript("document.body.style.zoom = $zoomValue;", null)
            }

            layoutListener?.let { view.removeOnLayoutChangeListener(it) }
            // measuredWidth is captured at page finish, so every later layout pass reports sizes
            // against that width, not the view's current one.
            layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                // Checking size after zooming, after the update from scale is done.
                evaluateSize(view, onUpdateSize, measuredWidth = measuredWidth)
            }.also { view.addOnLayoutChangeListener(it) }

            val callbackId = 671L

            // Posts MessagePackVisualStateCallback, given the same callback and captured width, to
            // run once the WebView's current visual state is ready to draw.
            view.postVisualStateCallback(
                callbackId,
                MessagePackVisualStateCallback(
                    webView = view,
                    onUpdateSize = onUpdateSize,
                    measuredWidth = measuredWidth,
                ),
            )
        }
    }
}

/**
 * The body's CSS size gives the ratio, and the height is derived from the WebView's px width: a
 * body of 360×240 gives 1.5, and a measured 1080 then gives a height of 720.
 */
private fun evaluateSize(
    webVew: WebView,
    onUpdateSize: (Float, Int, Int) -> Unit,
    measuredWidth: Int,
) {
    // webVew.measuredWidth measure the physical layout and will have zoom applied on scale
    // document.body.offsetWidth is the logical/CSS width and will return the "expected" size
    val evaluateSize = "String(document.body.offsetWidth) + ',' + String(document.body.offsetHeight)"
    webVew.evaluateJavascript(evaluateSize) { resultWithQuotes ->
        try {
            // evaluateJavascript returns a JSON string such as "\"360,240\"", so quotes are
            // stripped before splitting; fewer than two parts or non-integer values throw and are
            // only logged.
            val (widthString, heightString) = resultWithQuotes
                .replace("\"", "")
                .split(",")
            val widthInPx = widthString.toInt()
            val heightInPx = heightString.toInt()
            val ratio = widthInPx.toFloat() / heightInPx.toFloat()
            // A zero-width body produces no size update, only the debug log.
            if (widthInPx > 0) {
                onUpdateSize(
                    ratio,
                    measuredWidth,
                    (measuredWidth / ratio).toInt(),
                )
            }
            Logger.debug(
                tag = "messagePackWebView",
                message = "size: $widthString x $heightString | " +
                    "(${widthInPx.toFloat()} / ${heightInPx.toFloat()} = $ratio)",
            )
        } catch (e: Exception) {
            Logger.error(
                tag = "messagePackWebView",
                message = "Failed getting size: $resultWithQuotes",
                throwable = e,
            )
        }
    }
}

@Suppress("NestedBlockDepth")
private fun String.asHtmlExtractMessagePackExpectedWidthFromMetaTag(): Int? = try {
    val factory = XmlPullParserFactory.newInstance()
    factory.isNamespaceAware = true

    val parser = factory.newPullParser()
    parser.setInput(this.reader())

    var expectedWidth: String? = null
    var eventType = parser.eventType

    // The label lets the attribute loop leave the whole parse as soon as a value is found.
    parsing@ while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG) {
            val tagName = parser.name
            if (tagName.equals("BODY", ignoreCase = true)) {
                // <BODY> section begun without </HEAD> behavior must be tolerated
                break
            }

            // Attributes are scanned twice because name and content may appear in either order.
            if (parser.name.equals("META", ignoreCase = true)) {
                var metaTagFound = false
                for (i in 0 until parser.attributeCount) {
                    val attrName = parser.getAttributeName(i)
                    val attrValue = parser.getAttributeValue(i)
                    if (attrName.equals("name", ignoreCase = true) &&
                        attrValue.equals("expected-min-width", ignoreCase = true)
                    ) {
                        metaTagFound = true
                        break
                    }
                }
                if (metaTagFound) {
                    for (i in 0 until parser.attributeCount) {
                        val attrName = parser.getAttributeName(i)
                        if (attrName.equals("content", ignoreCase = true)) {
                            // The first matching meta tag decides the result
                            expectedWidth = parser.getAttributeValue(i)
                            break@parsing
                        }
                    }
                }
            }
        } else if (eventType == XmlPullParser.END_TAG) {
            if (parser.name.equals("HEAD", ignoreCase = true)) {
                break
            }
        }
        eventType = parser.next()
    }

    expectedWidth?.let { content ->
        PixelSizePattern.Instance.pattern
            .find(content)
            ?.groupValues?.get(1)
            ?.toIntOrNull()
    }
} catch (e: XmlPullParserException) {
    // Every parse failure is logged and yields null, which the inline LaunchedEffect stores as 0.
    Logger.error(
        tag = "asHtmlExtractMessagePackExpectedWidthFromMetaTag",
        message = "Error when parsing HTML for finding expected minimum width",
        throwable = e,
    )
    null
} catch (e: IOException) {
    Logger.error(
        tag = "asHtmlExtractMessagePackExpectedWidthFromMetaTag",
        message = "Error when parsing HTML for finding expected minimum width",
        throwable = e,
    )
    null
} catch (e: NumberFormatException) {
    Logger.error(
        tag = "asHtmlExtractMessagePackExpectedWidthFromMetaTag",
        message = "Error when parsing HTML for finding expected minimum width",
        throwable = e,
    )
    null
}

/**
 * composed resolves the bot bubble colours and shimmer in each caller's composition, so the square
 * placeholder matches the bot bubble while loading.
 */
private fun Modifier.messagePackPlaceholder(visible: Boolean): Modifier = this.composed {
    themedPlaceholderWithTransitions(
        visible = visible,
        color = ChatBubbleDefaults.botColors().containerColor,
        textColor = ChatBubbleDefaults.botColors().contentColor,
        shape = RectangleShape,
        highlight = themedShimmer(
            basicHighlight = b_2.a,
            baseColor = ChatBubbleDefaults.botColors().containerColor,
        ),
    )
}
