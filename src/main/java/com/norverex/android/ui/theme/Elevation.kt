package com.norverex.android.ui.theme

import androidx.compose.ui.unit.dp

/** Tonal elevation levels of the theme's surfaces. */
object Elevation {
    object Level {
        /** The system bars' surface level. */
        val systemBar = 3.dp
    }
}
