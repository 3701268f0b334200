package com.norverex.android.base.model.message

import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.util.Refreshable
import kotlinx.coroutines.flow.StateFlow

/**
 * The unread counters the main screen shows: the number of unread messages over the conversation
 * list, refreshed from the server with the list.
 */
class UnreadCountersRepo(
    @Suppress("UNUSED_PARAMETER") spamFilterController: SpamFilterController,
    private val conversations: ConversationRepository
) : Refreshable {

    val unreadCount: StateFlow<Int> get() = conversations.unreadCount

    override fun refresh() {
        conversations.refresh()
    }
}
