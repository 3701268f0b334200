package o

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens
import icons.placeholderIcon
import icons.circle
import icons.triangle

/* The role member search's back icon, which the tree lacks: a plain placeholder. */
object SearchBackIcon { private val icon = placeholderIcon("searchBack") { triangle() }; fun get(icons: ThemeTokens.Icons): ImageVector = icon }

/* The group roles list's icons: an empty seat and the row's chevron, plain placeholders. */
object EmptySeatIcon { private val icon = placeholderIcon("emptySeat") { circle() }; fun get(icons: ThemeTokens.Icons): ImageVector = icon }
object ChevronIcon { private val icon = placeholderIcon("chevron") { triangle() }; fun get(icons: ThemeTokens.Icons): ImageVector = icon }
