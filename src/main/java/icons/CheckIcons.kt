package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The group category tile's check mark: a plain placeholder, one solid shape (see PlaceholderIcons). */
private val checkCircleIcon = placeholderIcon("checkCircle") { circle() }

val ThemeTokens.Icons.checkCircle: ImageVector get() = checkCircleIcon

private val selectedShape = placeholderIcon("selected") { circle() }

/** The store's recipient rows' selected mark. */
fun ThemeTokens.Shapes.Secondary.getShape(): ImageVector = selectedShape

private val leading = placeholderIcon("leading") { triangle() }

/** The store product page's recipient action. */
val ThemeTokens.Icons.Leading: ImageVector get() = leading
