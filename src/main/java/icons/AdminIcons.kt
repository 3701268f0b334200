package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The admin screens' icons: plain placeholders, one solid shape each (see PlaceholderIcons). */
private val cancel = placeholderIcon("cancel") { cross() }

object AdminIcons {
    fun cancel(shape: ThemeTokens.Shapes.Secondary): ImageVector = cancel
    fun icon(set: ThemeTokens.Icons): ImageVector = cancel
    fun vector(shape: ThemeTokens.Shapes.Secondary): ImageVector = cancel
}
