/*
 * Exposes one read-only LiveData, with an unspecified element type, as the chat store.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.LiveData

interface ChatStoreProvider {
    val chatStore: LiveData<*>
}
