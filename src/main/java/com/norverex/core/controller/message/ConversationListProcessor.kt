/*
 * Takes converted conversations plus the request timestamp, which is null on the initial load.
 */
package com.norverex.core.controller.message

import com.norverex.android.base.model.message.network.ConversationSdo

interface ConversationListProcessor {
    fun process(conversationList: List<ConversationSdo>, timestamp: Long?)
}
