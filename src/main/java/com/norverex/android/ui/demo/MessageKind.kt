/*
 * Names the two content types a demo message can carry: text or image.
 */
package com.norverex.android.ui.demo

enum class MessageKind {
    TEXT,
    IMAGE
}
