/*
 * An IllegalStateException that carries only a message and is private to this file.
 */
package com.norverex.android.base.model.message2

private class ConversationStateException(message: String) : IllegalStateException(message)
