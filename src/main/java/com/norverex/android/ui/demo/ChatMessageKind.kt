/*
 * Three chat message kinds, in declaration order: NORMAL, ME, ALERT.
 */
package com.norverex.android.ui.demo

enum class ChatMessageKind {
    NORMAL, ME, ALERT
}
