package com.norverex.android.gui.chat

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.chat.presentation.ChatTextSize
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotClickInfo
import com.norverex.android.gui.dialog.BottomSheetDialogs
import com.norverex.android.gui.widget.AnimatedStageActionView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class ChatViewModel {

    /**
     * Each collection wraps its collector anew, so the group side effect runs once per collector
     * for every group value.
     */
    class MappedIdentifierFlow(val m_flow: Flow<ContactableIdentifier>, val m_this: ChatViewModel) : Flow<ContactableIdentifier> {
        override suspend fun collect(collector: FlowCollector<ContactableIdentifier>) {
            m_flow.collect(MappedIdentifierCollector(collector, m_this))
        }
    }

    // Group identifiers disable the group-message alert action and are dropped
    class MappedIdentifierCollector(val m_collector: FlowCollector<ContactableIdentifier>, val m_this: ChatViewModel) : FlowCollector<ContactableIdentifier> {
        override suspend fun emit(value: ContactableIdentifier) {
            val item = value.takeIf { !it.isGroup }
                ?: run {
                    m_this.m_linkRepository.setAlertForGroupMessagesAction(ViewStateHolder.ViewStateUpdate(false, true))
                    null
                }
            item?.let {
                m_collector.emit(it)
            }
        }
    }

    class MappedBooleanFlow(val m_flow: Flow<GroupMessagePermissions>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            m_flow.collect(MappedBooleanCollector(collector))
        }
    }

    class MappedBooleanCollector(val m_collector: FlowCollector<Boolean>) : FlowCollector<GroupMessagePermissions> {
        override suspend fun emit(value: GroupMessagePermissions) {
            // Only isStageEnabled is forwarded; the other permissions are ignored.
            m_collector.emit(value.isStageEnabled)
        }
    }

    /**
     * Each collection runs the stage-disable side effect separately for every non-group value.
     */
    class NullableIdentifierFlow(val m_flow: Flow<ContactableIdentifier>, val m_this: ChatViewModel) : Flow<ContactableIdentifier> {
        override suspend fun collect(collector: FlowCollector<ContactableIdentifier>) {
            m_flow.collect(NullableIdentifierCollector(collector, m_this))
        }
    }

    // Non-group identifiers disable the stage action and are dropped
    class NullableIdentifierCollector(val m_collector: FlowCollector<ContactableIdentifier>, val m_this: ChatViewModel) : FlowCollector<ContactableIdentifier> {
        override suspend fun emit(value: ContactableIdentifier) {
            val identifier: ContactableIdentifier? = value.takeIf { it.isGroup }
                ?: run {
                    m_this.m_linkRepository.setStageAction(ViewStateHolder.ViewStateUpdate(false, AnimatedStageActionView.State.STAGE_DISABLED))
                    null
                }
            identifier?.let {
                m_collector.emit(it)
            }
        }
    }

    class ShowAudioSlotSheetCoroutine(val m_fragmentManager: FragmentManager, val m_audioSlot: AudioSlotClickInfo, val m_this: ChatViewModel, val m_group: Group, val m_isPeeking: Boolean) {
        suspend operator fun invoke(scope: CoroutineScope) {
            // onSlotClicked runs before the sheet is shown, and its result is passed in the sheet
            // arguments.
            val badgeMapFlow = m_this.onSlotClicked(m_audioSlot, m_group)
            BottomSheetDialogs.AudioSlotSheetShower.show(m_fragmentManager, BottomSheetDialogs.AudioSlotSheetArgs(m_audioSlot, badgeMapFlow, m_group.id, m_isPeeking))
        }
    }

    class ChatTextSizeSupplier(private val m_settingsDataStore: SettingsDataStore) : Function0<ChatTextSize> {
        /**
         * Blocks the calling thread until the settings store yields its first text size; first()
         * throws if the flow completes without emitting.
         */
        override fun invoke(): ChatTextSize = runBlocking { m_settingsDataStore.chatTextSize.first() }
    }

    class LongToEnabledSetter(private val m_liveData: MutableLiveData<Boolean>) : Function1<Long?, Unit> {
        override fun invoke(countdown: Long?) {
            // Enabled only for a positive countdown: null, 0 or -1 give false, 5 gives true.
            m_liveData.value = countdown?.let { it > 0L } ?: false
        }
    }

    class NonEmptyTextObserver(private val m_liveData: MutableLiveData<Boolean>) : Function1<String, Unit> {
        override fun invoke(p1: String) {
            // Only ever clears the flag; empty text leaves the current value as it is.
            if (p1.isNotEmpty()) {
                m_liveData.value = false
            }
        }
    }

    class MessageConfigObserver(private val m_liveData: MutableLiveData<Boolean>, val m_this: ChatViewModel) : Function1<Group.MessageConfig?, Unit> {
        override fun invoke(p1: Group.MessageConfig?) {
            // The new config is ignored; any change just recomputes the slow-mode flag from the
            // view model.
            m_this.callUpdateSlowModeFlag(m_liveData, m_this)
        }
    }

    class BooleanObserver(private val m_liveData: MutableLiveData<Boolean>, val m_this: ChatViewModel) : Function1<Boolean?, Unit> {
        override fun invoke(p1: Boolean?) {
            // The emitted value is ignored; it only triggers a recompute of the slow-mode flag.
            m_this.callUpdateSlowModeFlag(m_liveData, m_this)
        }
    }
}
