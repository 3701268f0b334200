/*
 * Exposes the page rows' and the page picker's icons as extension properties on ThemeTokens.Icons
 * and ThemeTokens.Shapes.Secondary. Each property returns a placeholder vector that is built once,
 * when the file's class initializes, and is shared by every read.
 */
package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The page rows' icons (a live event's audio counts, a user's contact button): plain placeholders, one solid shape each (see PlaceholderIcons). */
private val microphone = placeholderIcon("Microphone") { triangle() }
/**
 * Headphones and PersonAdd are both crosses, and Microphone and PersonCheck are both triangles, so
 * the two icons in each pair render identically.
 */
private val headphones = placeholderIcon("Headphones") { cross() }
private val personAdd = placeholderIcon("PersonAdd") { cross() }
private val personCheck = placeholderIcon("PersonCheck") { triangle() }

val ThemeTokens.Icons.Microphone: ImageVector get() = microphone
val ThemeTokens.Icons.Headphones: ImageVector get() = headphones
val ThemeTokens.Icons.PersonAdd: ImageVector get() = personAdd
val ThemeTokens.Icons.PersonCheck: ImageVector get() = personCheck

/* The page picker's (the developer tools' page list) icons. */
private val resetDiscover = placeholderIcon("ResetDiscover") { circle() }
private val editDiscover = placeholderIcon("EditDiscover") { square() }
private val unsetDiscover = placeholderIcon("UnsetDiscover") { cross() }
/**
 * The picker's vectors repeat shapes as well: blank and unset are crosses, reset and active are
 * circles, and edit and inactive are squares.
 */
private val blank = placeholderIcon("Blank") { cross() }
private val active = placeholderIcon("Active") { circle() }
private val inactive = placeholderIcon("Inactive") { square() }

val ThemeTokens.Icons.resetAiDiscoverIcon: ImageVector get() = resetDiscover
val ThemeTokens.Icons.editAiDiscoverIcon: ImageVector get() = editDiscover
val ThemeTokens.Icons.unsetAiDiscoverIcon: ImageVector get() = unsetDiscover
val ThemeTokens.Icons.blankIcon: ImageVector get() = blank
/**
 * These two hang off Shapes.Secondary rather than Icons, so callers reach them through a shape
 * token.
 */
val ThemeTokens.Shapes.Secondary.activeIcon: ImageVector get() = active
val ThemeTokens.Shapes.Secondary.inactiveIcon: ImageVector get() = inactive
