package m

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens
import icons.placeholderIcon
import icons.triangle

/* The Chats tab's icon getter, which the tree lacks: a plain placeholder (see icons/PlaceholderIcons). */
object ChatsIcon { private val icon = placeholderIcon("chats") { triangle() }; fun get(icons: ThemeTokens.Icons): ImageVector = icon }
