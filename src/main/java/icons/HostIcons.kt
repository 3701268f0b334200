package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

// An event form's add-host and remove-host actions: placeholders (see PlaceholderIcons).
private val addUser = placeholderIcon("addUser") { cross() }
private val removeUser = placeholderIcon("removeUser") { bar() }

val ThemeTokens.Icons.AddUser: ImageVector get() = addUser
val ThemeTokens.Icons.RemoveUser: ImageVector get() = removeUser
