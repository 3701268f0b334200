package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The member row's relation icons, which the tree lacks: plain placeholders, one solid shape each. */

private val blocked = placeholderIcon("blocked") { bar() }
private val contact = placeholderIcon("contact") { circle() }
private val favourite = placeholderIcon("favourite") { diamond() }

val ThemeTokens.Icons.blockedIcon: ImageVector get() = blocked
val ThemeTokens.Icons.contactIcon: ImageVector get() = contact
val ThemeTokens.Icons.favouriteIcon: ImageVector get() = favourite
