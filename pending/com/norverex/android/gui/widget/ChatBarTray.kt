/*
 * Hosts one full-size ComposeView and, on each setViewState call, replaces its composed content
 * with a Surface in the chat bar container color holding the piece for the given state. In the
 * chatting state that piece is the message input, fed by both chat view models. In the switching
 * state it is the profile switcher, built with the provider. In the idle state it is nothing. The
 * host must assign the lateinit fields used by a state before that content composes; reading one
 * unassigned throws UninitializedPropertyAccessException.
 */
package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import com.norverex.android.gui.chat.ChatViewState
import com.norverex.android.gui.chat.FragmentChatViewModel
import com.norverex.android.gui.chat.ChatBarViewModel
import com.norverex.android.gui.util.setComposeContent
import com.norverex.android.ui.chat.component.ChatBarInput
import com.norverex.android.ui.chat.component.ChatBarSwitchProfile
import com.norverex.android.ui.chat.component.ChatBarThemeComponent
import kotlinx.coroutines.flow.map

class ChatBarTray: FrameLayout {

    /**
     * None of the three lateinit fields is assigned in this class, so the host sets them;
     * viewModelProvider is read only in the switching branch, and the other two only in the
     * chatting branch.
     */
    lateinit var viewModelProvider: ViewModelProvider
    lateinit var fragmentChatViewModel: FragmentChatViewModel
    lateinit var chatBarViewModel: ChatBarViewModel
    /**
     * This is the tray's only child, sized MATCH_PARENT, so the composed bar fills the tray's
     * bounds; as a val it must be assigned in every constructor.
     */
    private val composeView: ComposeView

    /**
     * The three constructors repeat identical setup and differ only in which superclass
     * constructor they call.
     */
    constructor(context: Context): super(context) {
        composeView = ComposeView(context)
        composeView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(composeView)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        composeView = ComposeView(context)
        composeView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(composeView)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        composeView = ComposeView(context)
        composeView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(composeView)
    }

    /**
     * Each call installs a fresh composition lambda that captures this viewState, rather than
     * updating state inside an existing one.
     */
    fun setViewState(viewState: ChatViewState) {
        composeView.setComposeContent {
            Surface(
                color = ChatBarThemeComponent.current().container
            ) {
                when (viewState) {
                    is ChatViewState.ChatViewStateChatting -> {
                        // The first argument turns isSending LiveData into a Flow of its negation,
                        // so isSending true emits false and false emits true.
                        ChatBarInput(
                            chatBarViewModel.isSending().asFlow().map { !it },
                            inputViewModel = fragmentChatViewModel.messageInput(),
                            viewState = viewState,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // The Surface still paints the container color here, even though it has no
                    // child.
                    ChatViewState.ChatViewStateIdle -> {
                        // Nothing is shown in this state
                    }
                    is ChatViewState.ChatViewStateSwitching -> {
                        ChatBarSwitchProfile(
                            viewState = viewState,
                            viewModelProvider = viewModelProvider,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
        }
    }

}
