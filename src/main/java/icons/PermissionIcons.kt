package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The notification permission screen's icon: a plain placeholder, one solid shape (see PlaceholderIcons). */
private val notificationPermission = placeholderIcon("notificationPermission") { triangle() }

val ThemeTokens.Shapes.Secondary.notificationPermissionIcon: ImageVector get() = notificationPermission
