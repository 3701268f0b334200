/*
 * Enumerates four single edges plus VERTICAL and HORIZONTAL axis values.
 */
package com.norverex.android.ui.util

/**
 * Edge directions.
 */
enum class EdgeDirection {
    TOP,

    START,

    END,

    BOTTOM,

    VERTICAL,

    HORIZONTAL
}
