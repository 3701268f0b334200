package o

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens
import icons.bar
import icons.circle
import icons.cross
import icons.diamond
import icons.placeholderIcon
import icons.square
import icons.triangle

/*
 * The icon getters that the demo gallery calls, which the tree lacks:
 * plain placeholders, one solid shape each (see icons/PlaceholderIcons).
 */

/** The gallery's Home tab. */
object HomeIcon { private val icon = placeholderIcon("home") { square() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** The Page tab. */
object PageIcon { private val icon = placeholderIcon("page") { bar() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** The Chat tab. */
object ChatIcon { private val icon = placeholderIcon("chat") { circle() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** The Preview tab. */
object PreviewIcon { private val icon = placeholderIcon("preview") { diamond() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** Back. */
object BackIcon { private val icon = placeholderIcon("back") { triangle() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** An icon with a label. */
object LabeledIcon { private val icon = placeholderIcon("labeled") { square() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** An icon with a content description. */
object DescribedIcon { private val icon = placeholderIcon("described") { circle() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** Expanded. */
object ExpandedIcon { private val icon = placeholderIcon("expanded") { bar() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** Collapsed. */
object CollapsedIcon { private val icon = placeholderIcon("collapsed") { cross() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** The filled icon button's icon. */
object FilledIcon { private val icon = placeholderIcon("filledIcon") { square() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** The tonal icon button's icon. */
object TonalIcon { private val icon = placeholderIcon("tonalIcon") { circle() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** The outlined icon button's icon. */
object OutlinedIcon { private val icon = placeholderIcon("outlinedIcon") { diamond() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** The plain icon button's icon. */
object PlainIcon { private val icon = placeholderIcon("plainIcon") { triangle() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
/** A list row's icon. */
object RowIcon { private val icon = placeholderIcon("rowIcon") { circle() }; fun get(shape: ThemeTokens.Shapes.Secondary): ImageVector = icon }
