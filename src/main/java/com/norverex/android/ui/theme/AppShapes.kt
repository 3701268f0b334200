package com.norverex.android.ui.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The shapes of avatars, charms, event frames and products, on the theme's shapes. */
object AppShapes {
    val maleAvatar: Shape = ThemeShapes.circleShape
    val femaleAvatar: Shape = ThemeShapes.roundedShape50

    /** The female avatar's border: its corners follow the avatar's size and the border's width. */
    fun femaleAvatarBorder(size: Dp, borderWidth: Dp): Shape = ThemeShapes.createBorderShape(size.value, borderWidth.value)

    val charm: Shape = CircleShape
    val eventFrame: Shape = ThemeShapes.roundedShape50
    val product: Shape = ThemeShapes.roundedShape50
    val large: Shape = RoundedCornerShape(16.dp)
}
