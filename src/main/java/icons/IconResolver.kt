package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/** The notification icon of the permission upsell, which the tree lacks: a plain placeholder (see PlaceholderIcons). */
object IconResolver {
    private val notifications = placeholderIcon("notifications") { triangle() }
    fun resolve(shape: ThemeTokens.Shapes.Secondary): ImageVector = notifications
}
