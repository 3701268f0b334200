package com.norverex.android.ui.chat.component

/**
 * Shared regex for parsing pixel size values.
 * Matches numeric values with optional "px" suffix.
 */
internal object PixelSizePattern {
    /**
     * Unanchored: find also matches digits inside longer text. Group 1 holds the number.
     */
    val pattern = Regex("""([0-9]+)(px)?""")
}
