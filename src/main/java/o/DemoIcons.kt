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
 * The icon getters that the demo gallery calls under their short names, which the tree lacks:
 * plain placeholders, one solid shape each (see icons/PlaceholderIcons).
 */

/** The gallery's Home tab. */
object l0_2 { private val v = placeholderIcon("home") { square() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** The Page tab. */
object s0_2 { private val v = placeholderIcon("page") { bar() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** The Chat tab. */
object k1_2 { private val v = placeholderIcon("chat") { circle() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** The Preview tab. */
object k_2 { private val v = placeholderIcon("preview") { diamond() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** Back. */
object s_2 { private val v = placeholderIcon("back") { triangle() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** An icon with a label. */
object a1_2 { private val v = placeholderIcon("labeled") { square() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** An icon with a content description. */
object u_2 { private val v = placeholderIcon("described") { circle() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** Expanded. */
object z0_2 { private val v = placeholderIcon("expanded") { bar() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** Collapsed. */
object r_2 { private val v = placeholderIcon("collapsed") { cross() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** The filled icon button's icon. */
object w1_2 { private val v = placeholderIcon("filledIcon") { square() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** The tonal icon button's icon. */
object f0_2 { private val v = placeholderIcon("tonalIcon") { circle() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** The outlined icon button's icon. */
object r0_2 { private val v = placeholderIcon("outlinedIcon") { diamond() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** The plain icon button's icon. */
object g_2 { private val v = placeholderIcon("plainIcon") { triangle() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
/** A list row's icon. */
object e0_2 { private val v = placeholderIcon("rowIcon") { circle() }; fun a(shape: ThemeTokens.Shapes.Secondary): ImageVector = v }
