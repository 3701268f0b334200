package com.norverex.android.chat.presentation

import com.norverex.android.base.model.message.MessageEditHistoryItem
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.Message2.Companion.applyInbound
import com.norverex.android.base.model.message2.Message2.Companion.applyOutbound
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileSource
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.gui.chat.toChatItem
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.core.util.toInstant
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The edit history's presenters (ChatPresenter, the chat presenter of another version, is left out): each maps a
 * message's versions to the list's entries, the senders' and editors' names from the profiles, fetched once each in
 * the presenter's scope; [MessageHistoryMapper.observeImages] emits as each arrives, so the list is mapped again.
 */
class MessageHistoryPresenterFactory(
    private val loggedInUser: ProfileStateSource,
    private val profiles: ProfileSource<out Profile>,
) : ChatPresenterFactory {
    override fun create(scope: CoroutineScope): MessageHistoryMapper = object : MessageHistoryMapper {
        private val names = ConcurrentHashMap<Long, String>()
        private val updates = MutableStateFlow(UnitEvent())

        override fun observeImages() = updates

        private fun nameOf(id: Long): String {
            val me = loggedInUser.observeUpdates().value
            if (id == me.id) return me.name
            names[id]?.let { return it }
            if (names.putIfAbsent(id, "") == null) scope.launch {
                names[id] = profiles.fetchProfile(id)?.name.orEmpty()
                updates.value = UnitEvent()
            }
            return ""
        }

        /** The message as it stood in [item]; the version made at the message's own time is its original. */
        override fun Message2.map(item: MessageEditHistoryItem): MessageHistoryViewState {
            val version = when (this) {
                is Message2.Inbound -> applyInbound(item)
                is Message2.Outbound -> applyOutbound(item)
                else -> this
            }
            val editTimestamp = item.timestamp.toInstant()
            val isOriginal = timestamp == editTimestamp
            return MessageHistoryViewState(version.toItem(), isOriginal, editTimestamp, item.subscriberId,
                if (isOriginal) "" else nameOf(item.subscriberId))
        }

        override fun Message2.toItem(): ChatItem = toChatItem(loggedInUser.observeUpdates().value.id, nameOf(originator.id))
    }
}
