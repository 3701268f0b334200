package o

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens
import icons.placeholderIcon
import icons.circle
import icons.triangle

/* The role member search's back icon under its short name, which the tree lacks: a plain placeholder. */
object d_2 { private val v = placeholderIcon("searchBack") { triangle() }; fun a(icons: ThemeTokens.Icons): ImageVector = v }

/* The group roles list's icons under their short names: an empty seat and the row's chevron, plain placeholders. */
object e1_2 { private val v = placeholderIcon("emptySeat") { circle() }; fun a(icons: ThemeTokens.Icons): ImageVector = v }
object o_2 { private val v = placeholderIcon("chevron") { triangle() }; fun a(icons: ThemeTokens.Icons): ImageVector = v }
