package icons

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material.icons.Icons
import com.norverex.android.ui.theme.ThemeTokens

/* The news feed screen's icons: plain placeholders, one solid shape each (see PlaceholderIcons). */

object NewItemsIcons {
    private val v = placeholderIcon("newItems") { square() }
    fun icon(set: ThemeTokens.Icons): ImageVector = v
}

object RefreshIcons {
    private val v = placeholderIcon("refresh") { bar() }
    fun icon(set: ThemeTokens.Icons): ImageVector = v
}

private val emptyFeed = placeholderIcon("emptyFeed") { diamond() }

/** The empty news feed's picture. */
val Icons.Rounded.EmptyFeed: ImageVector get() = emptyFeed
