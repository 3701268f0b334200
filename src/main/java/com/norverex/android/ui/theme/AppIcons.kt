package com.norverex.android.ui.theme

import androidx.compose.material.icons.Icons

/** The app's icon set, Material's rounded icons: its callers import each icon they draw. */
val AppIcons = Icons.Rounded
