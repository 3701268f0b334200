/*
 * Supplies the group role screens' icons, through top-level functions that take a shape token and
 * through extension properties on ThemeTokens.Icons. Each returns a placeholder built once when
 * the file loads.
 */
package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The group role screens' icons, which the tree lacks: plain placeholders, one solid shape each. */

private val back = placeholderIcon("back") { triangle() }
private val description = placeholderIcon("description") { square() }
private val moderator = placeholderIcon("moderator") { diamond() }
private val prominentUser = placeholderIcon("userProminent") { circle() }
private val partnerUser = placeholderIcon("userPartner") { bar() }
/**
 * This vector is private to the file, so it does not clash with the verified vector in
 * PlaceholderIcons. Both moderator and verified are diamonds and render alike.
 */
private val verified = placeholderIcon("verified") { diamond() }

fun backIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = back
fun descriptionIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = description
fun moderatorIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = moderator
/**
 * badge gives the verified diamond.
 */
fun badge(shape: ThemeTokens.Shapes.Secondary): ImageVector = verified

val ThemeTokens.Icons.userProminentSecondary: ImageVector get() = prominentUser
val ThemeTokens.Icons.userPartnerSecondary: ImageVector get() = partnerUser
