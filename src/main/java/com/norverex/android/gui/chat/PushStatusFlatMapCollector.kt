package com.norverex.android.gui.chat

import com.norverex.android.base.connection.push.ChatPushUtils
import com.norverex.android.base.model.ContactableIdentifier
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Transform used within `flatMapLatest` to get the push alert status flow for a group.
 */
class PushStatusFlatMapCollector() :
    suspend (FlowCollector<Boolean>, ContactableIdentifier) -> Unit
{
    override suspend operator fun invoke(
        collector: FlowCollector<Boolean>, 
        value: ContactableIdentifier
    ) { 
        // Only the id is used and isGroup is never checked, so the id is always looked up as a
        // group.
        collector.emitAll(ChatPushUtils.observeGroupAlertEnabled(value.getId())) 
    }
}
