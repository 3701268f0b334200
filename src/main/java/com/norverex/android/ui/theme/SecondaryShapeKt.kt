package com.norverex.android.ui.theme

/** The secondary shape set that the icon getters take, as the role screens read it. */
val secondaryShape: ThemeTokens.Shapes.Secondary get() = getSecondaryShape()
