package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The selection marks of the demo gallery's swatches, which the tree lacks: plain placeholders (see PlaceholderIcons). */

private val checked = placeholderIcon("checked") { circle() }
private val defaultChecked = placeholderIcon("defaultChecked") { diamond() }

val ThemeTokens.Icons.Checked: ImageVector get() = checked
val ThemeTokens.Icons.DefaultChecked: ImageVector get() = defaultChecked

private val selected = placeholderIcon("selectedMark") { circle() }

/** The mark beside the chosen entry of a list. */
val ThemeTokens.Shapes.Secondary.selectedMark: ImageVector get() = selected

/* The demo gallery's group card icons (members, premium, peek, live stage) and its sample icons. */

object GroupIcons {
    private val v = placeholderIcon("group") { circle() }
    fun vector(shape: ThemeTokens.Shapes.Secondary): ImageVector = v
}

object PremiumIcons {
    private val v = placeholderIcon("premium") { diamond() }
    fun vector(shape: ThemeTokens.Shapes.Secondary): ImageVector = v
}

object PeekIcons {
    private val v = placeholderIcon("peek") { square() }
    fun vector(shape: ThemeTokens.Shapes.Secondary): ImageVector = v
}

object StageIcons {
    private val v = placeholderIcon("stage") { triangle() }
    fun vector(shape: ThemeTokens.Shapes.Secondary): ImageVector = v
}

object PrimaryIcon {
    private val v = placeholderIcon("primary") { cross() }
    fun vector(shape: ThemeTokens.Shapes.Secondary): ImageVector = v
}

object SecondaryIcon {
    private val v = placeholderIcon("secondary") { bar() }
    fun vector(shape: ThemeTokens.Shapes.Secondary): ImageVector = v
}

object LeadingIcons {
    private val v = placeholderIcon("leadingIcon") { circle() }
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = v
    fun icon(set: ThemeTokens.Icons): ImageVector = v
}

object ModeratorIconsAlt {
    private val v = placeholderIcon("moderatorAlt") { square() }
    fun icon(shape: ThemeTokens.Shapes.Secondary): ImageVector = v
}

private val owner = placeholderIcon("ownerIcon") { diamond() }

/** The chats demo's filter chip icon. */
val ThemeTokens.Icons.ownerIcon: ImageVector get() = owner
