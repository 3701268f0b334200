package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The volume icons of the guide's mute button: plain placeholders, one solid shape each (see PlaceholderIcons). */
private val volumeUp = placeholderIcon("VolumeUp") { triangle() }
private val volumeOff = placeholderIcon("VolumeOff") { cross() }

val ThemeTokens.Icons.VolumeUp: ImageVector get() = volumeUp
val ThemeTokens.Icons.VolumeOff: ImageVector get() = volumeOff
