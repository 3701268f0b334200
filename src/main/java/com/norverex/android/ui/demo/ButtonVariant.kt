package com.norverex.android.ui.demo

/**
 * Button style variants.
 */
enum class ButtonVariant {
    /**
     * Declaration order sets ordinal values and the order of entries.
     */
    FILLED,
    OUTLINE,
    TEXT,
    ELEVATED,
}
