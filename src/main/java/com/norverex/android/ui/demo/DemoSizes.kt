package com.norverex.android.ui.demo

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Fixed card width for the demo.
val cardWidth: Dp = 420.dp
