package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The deck's music picker's marks: plain placeholders, one solid shape each (see PlaceholderIcons). */
private val check = placeholderIcon("check") { circle() }
private val edit = placeholderIcon("edit") { diamond() }

/** The picked track's check mark. */
val ThemeTokens.Shapes.Secondary.checkIcon: ImageVector get() = check

/** The custom track's change action. */
val ThemeTokens.Shapes.Secondary.editIcon: ImageVector get() = edit
