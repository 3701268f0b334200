package com.norverex.android.gui.chat

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.datastore.SettingsDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

open class ChatViewModel(
    private val linkRepository: LinkRepository,
) {
    /** Reads the "send with enter" setting, blocking until its first value is available. */
    internal class SendWithEnterCheck(private val settingsDataStore: SettingsDataStore) : () -> Boolean {
        /**
         * runBlocking stalls the calling thread until the setting emits; first() throws
         * NoSuchElementException if the flow completes without a value.
         */
        override fun invoke(): Boolean = runBlocking { settingsDataStore.getSendWithEnter().first() }
    }

    /** Passes on group identifiers only; any other identifier resets the stateful menu action instead. */
    class ContactableIdentifierFlow internal constructor(private val source: Flow<ContactableIdentifier>, private val viewModel: ChatViewModel) : Flow<ContactableIdentifier> {
        override suspend fun collect(collector: FlowCollector<ContactableIdentifier>) {
            source.collect(object : FlowCollector<ContactableIdentifier> {
                override suspend fun emit(identifier: ContactableIdentifier) {
                    // Non-group identifiers are dropped here, never reaching the collector; each
                    // one resets the stateful action again.
                    if (!identifier.isGroup) {
                        viewModel.linkRepository.setStatefulAction(ChatMenuState.StatefulMenuActionViewState(false, true))
                    } else {
                        collector.emit(identifier)
                    }
                }
            })
        }
    }

    /** Passes on non-group identifiers only; a group identifier resets the simple menu action instead. */
    class NonNullIdentifierFlow internal constructor(private val source: Flow<ContactableIdentifier>, private val viewModel: ChatViewModel) : Flow<ContactableIdentifier> {
        /**
         * Mirror of ContactableIdentifierFlow with the test inverted.
         */
        override suspend fun collect(collector: FlowCollector<ContactableIdentifier>) {
            source.collect(object : FlowCollector<ContactableIdentifier> {
                override suspend fun emit(identifier: ContactableIdentifier) {
                    // Group identifiers are dropped here; each one resets the simple action, so
                    // downstream sees only non-group identifiers.
                    if (identifier.isGroup) {
                        viewModel.linkRepository.setSimpleAction(ChatMenuState.SimpleMenuActionViewState(false))
                    } else {
                        collector.emit(identifier)
                    }
                }
            })
        }
    }

    /** Reads the link preview setting, blocking until its first value is available. */
    internal class CanPreviewCheck(private val settingsDataStore: SettingsDataStore) : () -> Boolean {
        /**
         * Same blocking read as SendWithEnterCheck, with the same empty-flow exception.
         */
        override fun invoke(): Boolean = runBlocking { settingsDataStore.getLinkPreviewEnabled().first() }
    }
}
