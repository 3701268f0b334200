package com.norverex.android.ui.theme

/**
 * A list of theme colours for gradients
 */
interface GradientColorList : List<WolfThemedColor>
