package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The group category tile's check mark: a plain placeholder, one solid shape (see PlaceholderIcons). */
private val checkCircleIcon = placeholderIcon("checkCircle") { circle() }

val ThemeTokens.Icons.checkCircle: ImageVector get() = checkCircleIcon
