/*
 * Lists two ways a wait can end: it timed out or was cancelled.
 */
package com.norverex.android.gui.chat.audiostage

enum class WaitOutcome {
    Timeout,
    Cancelled
}
