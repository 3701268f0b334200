/*
 * Enumerates two ways a completion can end: normally or by cancel.
 */
package com.norverex.android.gui.chat.audiostage

enum class CompletionMode {
    NORMAL,
    CANCEL
}
