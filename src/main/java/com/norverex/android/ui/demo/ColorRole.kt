package com.norverex.android.ui.demo

/**
 * The color roles used by the demo.
 */
enum class ColorRole {
    /**
     * Declaration order fixes each ordinal, so reordering changes ordinals and comparisons.
     */
    PRIMARY, SECONDARY, TERTIARY, ERROR, RELINQUISHED
}
