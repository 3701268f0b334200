package com.norverex.android.ui.theme

/** A gradient given as its list of theme colours. */
internal class ListGradient(
    private val colorList: List<WolfThemedColor>,
) : GradientColorList, List<WolfThemedColor> by colorList
