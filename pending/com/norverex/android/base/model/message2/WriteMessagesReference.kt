/*
 * Wraps the repository's writeMessages as a suspend callable object.
 */
package com.norverex.android.base.model.message2

internal class WriteMessagesReference(private val receiver: MessageRepoImpl) {
    suspend operator fun invoke() {
        receiver.writeMessages()
    }
}
