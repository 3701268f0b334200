package com.norverex.android.ui.util

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/** A tappable area (the system message's avatars): [onClick] runs on a tap. */
fun Modifier.clickableArea(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
