package com.norverex.android.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import icons.circle
import icons.placeholderIcon

/** The scheme's colours for "me" (action) and alert messages' bubbles. */
class ExtendedColors(
    val meContainerColor: Color,
    val meContentColor: Color,
    val alertContainerColor: Color,
    val alertContentColor: Color,
)

fun extendedColors(colorScheme: ColorScheme) = ExtendedColors(
    meContainerColor = colorScheme.tertiaryContainer,
    meContentColor = colorScheme.onTertiaryContainer,
    alertContainerColor = colorScheme.errorContainer,
    alertContentColor = colorScheme.onErrorContainer,
)

/** The tap-to-fetch icon of a gap in a chat's messages: a plain placeholder (see icons/PlaceholderIcons). */
val fetchIcon: ImageVector = placeholderIcon("fetch") { circle() }
