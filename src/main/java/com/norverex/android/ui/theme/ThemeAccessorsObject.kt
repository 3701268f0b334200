package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.vector.ImageVector
import icons.userPartnerSecondary
import icons.userProminentSecondary

/**
 * The theme's token sets as its composables name them: the icon set (primary shape) and the
 * secondary shape set that the icon getters in `icons` and `o` take.
 */
object ThemeAccessors {
    @get:JvmName("primaryShapeToken")
    val primaryShape: ThemeTokens.Icons get() = getPrimaryShape()

    @get:JvmName("secondaryShapeToken")
    val secondaryShape: ThemeTokens.Shapes.Secondary get() = getSecondaryShape()

    fun secondaryShape(): ThemeTokens.Shapes.Secondary = getSecondaryShape()

    fun getSecondaryShape(): ThemeTokens.Shapes.Secondary = com.norverex.android.ui.theme.getSecondaryShape()

    @get:JvmName("iconsToken")
    val icons: ThemeTokens.Icons get() = getPrimaryShape()

    fun icons(): ThemeTokens.Icons = getPrimaryShape()

    /** An empty role seat's person. */
    val userProminentSecondary: ImageVector get() = icons.userProminentSecondary

    /** A member's remove-from-seat person. */
    val userPartnerSecondary: ImageVector get() = icons.userPartnerSecondary
}

/** The app's icon set. */
val appIcons: ThemeTokens.Icons get() = getPrimaryShape()
