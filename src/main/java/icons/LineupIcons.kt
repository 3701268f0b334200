package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

// A lineup section header's open and closed indicators: placeholders (see PlaceholderIcons).
private val selectedIndicator = placeholderIcon("selectedIndicator") { triangle() }
private val unselectedIndicator = placeholderIcon("unselectedIndicator") { diamond() }

fun selectedIndicatorIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = selectedIndicator
fun unselectedIndicatorIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = unselectedIndicator

// An event page's add-to-my-list action and its added state: placeholders.
private val addToList = placeholderIcon("addToList") { cross() }
private val addedToList = placeholderIcon("addedToList") { circle() }

val ThemeTokens.Icons.AddToList: ImageVector get() = addToList
val ThemeTokens.Icons.AddedToList: ImageVector get() = addedToList
