/*
 * Lists three kinds of message: ordinary, admin and system messages.
 */
package com.norverex.android.base.model.message2

enum class MessageCategory {
    MESSAGE,
    ADMIN,
    SYSTEM
}
