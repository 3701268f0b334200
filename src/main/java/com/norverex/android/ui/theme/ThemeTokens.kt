package com.norverex.android.ui.theme

/** The theme's token groups that its accessors hand out. */
object ThemeTokens {
    object Icons
    object Shapes {
        object Secondary
    }
}
