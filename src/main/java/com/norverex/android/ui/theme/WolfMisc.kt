package com.norverex.android.ui.theme

/** The theme's miscellaneous styles, reached as MaterialTheme.misc. */
object WolfMisc
