package com.norverex.android.ui.util

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.util.ProfileNavigator

/**
 * Utility object that creates annotation click handlers for annotated strings.
 */
object AnnotatedClickableDefaults {

    /**
     * Creates the callbacks for annotated strings.
     * Defaults use ProfileNavigator for navigation and UriHandler for URLs.
     */
    private fun createCallbacks(
        context: Context,
        uriHandler: UriHandler,
        onLinkClick: (String) -> Unit = { uri -> uriHandler.openUri(uri) },
        onContactClick: (Long) -> Unit = { contactId -> ProfileNavigator.openContactProfile(context, ContactableIdentifier(contactId, true), "group_link") },
        onNameClick: (String) -> Unit = { name -> ProfileNavigator.openGroupProfile(context, "group_link", name) },
        onAlternateClick: (Long) -> Unit = { contactId ->
            ProfileNavigator.openContactProfile(
                context,
                ContactableIdentifier(contactId, false),
                "group_link"
            )
        }
    ): AnnotatedClickCallbacks = DefaultAnnotatedClickCallbacks(onLinkClick, onContactClick, onNameClick, onAlternateClick)

    /**
     * Creates a pre-configured callback handler for annotated strings.
     * Defaults use ProfileNavigator for navigation and UriHandler for URLs.
     *
     * The [callbacks] block receives the default callbacks before the handler is created.
     */
    fun createHandler(
        context: Context,
        uriHandler: UriHandler,
        callbacks: AnnotatedClickCallbacks.() -> Unit
    ): AnnotationClickRouter {
        // Create the handler with defaults
        val clickCallbacks = createCallbacks(
            context = context,
            uriHandler = uriHandler
        )

        // Then pass them to the consumer's block
        callbacks(clickCallbacks)
        // The block has already run, so the router is built from the callbacks object as the block
        // left it.
        return AnnotationClickRouter(clickCallbacks)
    }

    /**
     * Creates a handler using the current LocalContext and LocalUriHandler.
     * Defaults use ProfileNavigator for navigation and UriHandler for URLs.
     */
    @Composable
    fun rememberHandler(
        callbacks: AnnotatedClickCallbacks.() -> Unit = {}
    ): AnnotationClickRouter {

        // Read from composition locals, so the contact and name defaults navigate with the nearest
        // provided context, and links open through the nearest provided UriHandler.
        val context = LocalContext.current
        val uriHandler = LocalUriHandler.current


        // Nothing here is remembered, so every recomposition creates new callbacks and a new
        // router and runs the block again.
        return createHandler(
            context = context,
            uriHandler = uriHandler,
            callbacks = callbacks
        )
    }

    /**
     * Creates a default link style for annotated clickable text using a color from the theme's color scheme.
     */
    @Composable
    fun linkStyle(): SpanStyle = createLinkTextStyle(MaterialTheme.colorScheme.primary)

    /**
     * Creates a link style with the specified color and text decoration.
     *
     * @param color The link color
     * @param textDecoration The text decoration of the link
     */
    fun createLinkTextStyle(
        color: Color,
        textDecoration: TextDecoration = TextDecoration.Underline
    ): SpanStyle {
        // Only color and decoration are set; every other SpanStyle field stays unspecified, so
        // merging keeps the surrounding text's values for them.
        return SpanStyle(
            color = color,
            textDecoration = textDecoration
        )
    }

    /**
     * Creates a URL annotation value for marking a string segment as a link.
     */
    fun urlAnnotation(url: String): AnnotatedStringClickable = AnnotatedStringClickable(
        TextLink.LinkType.URL,
        url
    )
}
