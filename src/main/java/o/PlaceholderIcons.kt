/*
 * Holds the status and chat-bubble placeholders, in four single-vector objects and two
 * ThemeTokens.Icons extension properties. Each vector is built once and shared.
 */
package o

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens
import icons.circle
import icons.diamond
import icons.placeholderIcon
import icons.square
import icons.triangle

/* The app's status and chat-bubble icons, which the tree lacks: plain placeholders, one solid shape each. */

object ViewType {
    /**
     * Built on the first access to ViewType; icon returns it on every call.
     */
    private val view = placeholderIcon("viewType") { square() }
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = view
}

object MessageDecoration {
    private val decoration = placeholderIcon("messageDecoration") { triangle() }
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = decoration
}

object ContactStatusIcons {
    private val status = placeholderIcon("contactStatus") { circle() }
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = status
}

object ContactRoleIcons {
    private val role = placeholderIcon("contactRole") { diamond() }
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = role
}

/**
 * File-level vectors, created when the file's class initializes. leadingIcon is a circle, like
 * ContactStatusIcons, so the two look alike.
 */
private val leading = placeholderIcon("leading") { circle() }
private val gallery = placeholderIcon("gallery") { square() }

val ThemeTokens.Icons.leadingIcon: ImageVector get() = leading
val ThemeTokens.Icons.galleryIcon: ImageVector get() = gallery
