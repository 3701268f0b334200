/*
 * Defines what a chat screen ViewModel exposes: grouped state holders, event streams, navigation
 * and a gifting ticker, along with the screen's event and argument types. The companion builds one
 * shared ViewModelProvider.Factory whose initializer makes a ChatViewModel from a
 * ChatViewModelFactory and ChatScreenArgs read out of CreationExtras. createViewModel packs
 * exactly those two values into the extras, so the extras it returns must be handed to the
 * provider together with viewModelFactory.
 */
package com.norverex.android.chat.v2.presentation

import android.os.Parcelable

import androidx.compose.ui.graphics.h2_2
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.MutableCreationExtras

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.chat.v2.di.ChatViewModelFactory
import com.norverex.android.common.presentation.ScreenEvents

import kotlinx.coroutines.flow.g_2
import kotlinx.coroutines.flow.q0_2
import kotlinx.parcelize.Parcelize

import java.time.Instant

/**
 * Interface implemented by ViewModels used to back the ChatScreen.
 */
interface ChatScreenViewModel {
    val messageListState: MessageListState
    val chatInfo: ChatInfo
    val headerState: HeaderState
    val composerState: ComposerState
    val typingState: TypingState
    val attachmentState: AttachmentState
    val memberState: MemberState
    val subscriberState: SubscriberState
    val reactionState: ReactionState
    val voiceState: VoiceState
    val eventFlow: g_2<*>
    val navigation: ChatNavigation
    val id: Long
    val isGroup: Boolean
    /**
     * Rebuilt from id and isGroup on every read, so it always matches their current values.
     */
    val chatIdentifier: ContactableIdentifier
        get() = ContactableIdentifier(id, isGroup)
    val giftingTicker: ChatGiftingTickerConductor
    val scrollEvents: q0_2<*>?
    val chatScreenEvents: ScreenEvents

    sealed interface ChatScreenEvent {
        @Parcelize
        data class OnClickMessageTip(
            val groupId: Long,
            val messageTimestamp: Instant
        ) : ChatScreenEvent, Parcelable

        data class OnLongClickMessage(
            val messageTimestamp: Instant,
            val flightId: String?,
            val screenshotImage: g_2<h2_2>? = null
        ) : ChatScreenEvent

        data class OnClickSubscriberAvatar(val id: Long) : ChatScreenEvent

        @Parcelize
        data class EditHistory(val groupId: Long, val messageTimestamp: Instant) :
            ChatScreenEvent, Parcelable

        data class ShowImageViewer(
            val chatId: ContactableIdentifier,
            val timestamp: Instant
        ) : ChatScreenEvent
    }

    /**
     * Default is private, so create is the only way to make an instance; its defaults are
     * experienceId 0 and both flags false.
     */
    sealed interface ChatScreenArgs {

        val id: Long
        val isGroup: Boolean
        val experienceId: Int
        val autoJoin: Boolean
        val forceOpenStage: Boolean

        private data class Default constructor(
            override val id: Long,
            override val isGroup: Boolean,
            override val experienceId: Int,
            override val autoJoin: Boolean,
            override val forceOpenStage: Boolean
        ) : ChatScreenArgs

        companion object {

            /**
             * Returns one shared instance: id -1, isGroup false, experienceId 0, and autoJoin and
             * forceOpenStage both false.
             */
            val default: ChatScreenArgs
                get() = DEFAULT_ARGS

            fun create(
                id: Long,
                isGroup: Boolean,
                experienceId: Int = 0,
                autoJoin: Boolean = false,
                forceOpenStage: Boolean = false
            ): ChatScreenArgs = Default(
                id = id,
                isGroup = isGroup,
                experienceId = experienceId,
                autoJoin = autoJoin,
                forceOpenStage = forceOpenStage
            )

            private val DEFAULT_ARGS = create(-1, false)
        }
    }

    companion object {
        /**
         * Each key is an anonymous object held privately here, so only this companion can write or
         * read the matching extras entry.
         */
        private val factoryKey = object : CreationExtras.Key<ChatViewModelFactory> {}
        private val paramKey = object : CreationExtras.Key<ChatScreenArgs> {}
        val viewModelFactory: ViewModelProvider.Factory

        init {
            val builder = InitializerViewModelFactoryBuilder()
            builder.addInitializer(ChatViewModel::class) {
                // The !! throws NullPointerException when the extras lack an entry, for example
                // when viewModelFactory is used with extras not built by createViewModel.
                val factory = this[factoryKey]!!
                val args = this[paramKey]!!
                factory.create(args)
            }
            viewModelFactory = builder.build()
        }

        /**
         * Returns the extras rather than a ViewModel; passing them with viewModelFactory lets the
         * initializer find both the factory and the args.
         */
        fun createViewModel(factory: ChatViewModelFactory, param: ChatScreenArgs): MutableCreationExtras {
            val extras = MutableCreationExtras()
            extras[factoryKey] = factory
            extras[paramKey] = param
            return extras
        }
    }
}
