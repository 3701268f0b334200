/*
 * Lists three button looks: filled, outlined and borderless.
 */
package com.norverex.android.gui.widget

enum class ButtonStyle2 {
    FILLED,

    OUTLINED,

    BORDERLESS,
}
