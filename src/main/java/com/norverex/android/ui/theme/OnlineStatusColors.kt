/*
 * Holds fixed ARGB colours for presence states; ColorScheme.onlineStatus returns this same object
 * for both dark and light schemes.
 */
package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Colors for online status indicators.
 *
 */
object OnlineStatusColors {

    val dndColor = Color(0xFFFF6600)

    val idleColor = Color(0xFFFFCD00)

    val offlineColor = Color(0xFF999999)

    private val onlineColor = Color(0xFF72B91D)

    val invisibleColor = Color(0xFF9B84EE)

    val awayColor = Color(0xFFFF9800)
}
