/*
 * Gives each contactable sheet action an ImageVector. Each vector is built once by
 * placeholderIcon, from a name and a shape block, when the file's top-level properties are
 * initialized. Each Icon function then returns that stored vector.
 */
package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The contactable sheet's action icons, which the tree lacks: plain placeholders, one solid shape each. */

private val openChats = placeholderIcon("openChats") { square() }
private val openConversation = placeholderIcon("openConversation") { circle() }
/**
 * deleteConversation, removeFavorite, disableAudio and removeContact share the bar() shape and
 * differ only in their names.
 */
private val deleteConversation = placeholderIcon("deleteConversation") { bar() }
/**
 * In each add/remove pair, the two actions get different shapes: addFavorite is a diamond,
 * removeFavorite a bar.
 */
private val addFavorite = placeholderIcon("addFavorite") { diamond() }
private val removeFavorite = placeholderIcon("removeFavorite") { bar() }
private val enableAudio = placeholderIcon("enableAudio") { triangle() }
private val disableAudio = placeholderIcon("disableAudio") { bar() }
private val addContact = placeholderIcon("addContact") { cross() }
private val removeContact = placeholderIcon("removeContact") { bar() }
/**
 * block and unblock also differ in shape: a circle and a square.
 */
private val block = placeholderIcon("block") { circle() }
private val unblock = placeholderIcon("unblock") { square() }

/**
 * Each function returns its stored instance, so repeated calls give the identical object and
 * nothing is rebuilt.
 */
fun OpenChatsIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = openChats
fun OpenConversationIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = openConversation
fun DeleteConversationIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = deleteConversation
fun AddFavoriteIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = addFavorite
fun RemoveFavoriteIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = removeFavorite
fun EnableAudioIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = enableAudio
fun DisableAudioIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = disableAudio
fun AddContactIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = addContact
fun RemoveContactIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = removeContact
fun BlockIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = block
fun UnblockIcon(shape: ThemeTokens.Shapes.Secondary): ImageVector = unblock
