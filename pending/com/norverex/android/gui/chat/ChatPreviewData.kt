package com.norverex.android.gui.chat

import androidx.compose.runtime.State
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.chat.MenuActionViewState.SimpleMenuActionViewState
import com.norverex.android.gui.chat.MenuActionViewState.StatefulMenuActionViewState
import com.norverex.android.gui.widget.AnimatedStageActionView

/**
 * Fixed sample values for building chat screen previews.
 */
object ChatPreviewData {
    /**
     * The name includes escaped non-ASCII characters so previews show rendering beyond plain text.
     */
    val sampleSubscriber: Subscriber = Subscriber( subscriberId =  100,
            thumbnail = "",
            name = "Peter Pan\ud83e\uddda\u200d\u2640\ufe0f",
            description = "Leader of the lost boys",
    )

    val sampleGroup = Group(groupId = 100,
            thumbnail = "",
            name = "group name",
            description = "This is the Group's description",
            verificationStatus = Group.VerificationStatus.VERIFIED,
    )

    /**
     * Stage not running: start-stage, stage DJs and hand-raised are disabled, and the other
     * entries stay enabled.
     */
    val inactiveStageState = ChatMenuStateHolder(
            makeAhSimpleMenuState = SimpleMenuActionViewState(enabled = true),

            djDeckStatefulMenuActionViewState = StatefulMenuActionViewState(
                    enabled = true,
                    state = false),

            startStageMenuActionViewState = StatefulMenuActionViewState(
                    enabled = false,
                    state = AnimatedStageActionView.State.STAGE_DISABLED),

            stageDjsSimpleMenuActionViewState = SimpleMenuActionViewState(
                    enabled = false),

            stageBroadcastersMenuActionViewState = SimpleMenuActionViewState(enabled = true),

            lockStageMenuActionViewState = StatefulMenuActionViewState(
                    enabled = true,
                    state = true),

            stageHandRaisedMenuActionViewState = StatefulMenuActionViewState(
                    enabled = false,
                    state = true)
    )

    /**
     * Stage running: every stage entry is enabled, while make and DJ deck are disabled.
     */
    val activeStageState = ChatMenuStateHolder(
            makeAhSimpleMenuState = SimpleMenuActionViewState(enabled = false),

            djDeckStatefulMenuActionViewState = StatefulMenuActionViewState(
                    enabled = false,
                    state = true),

            startStageMenuActionViewState = StatefulMenuActionViewState(
                    enabled = true,
                    state = AnimatedStageActionView.State.STAGE_CLOSED_BROADCASTERS_ACTIVE),

            stageDjsSimpleMenuActionViewState = SimpleMenuActionViewState(
                    enabled = true),

            stageBroadcastersMenuActionViewState = SimpleMenuActionViewState(enabled = true),

            lockStageMenuActionViewState = StatefulMenuActionViewState(
                    enabled = true,
                    state = true),

            stageHandRaisedMenuActionViewState = StatefulMenuActionViewState(
                    enabled = true,
                    state = true)
    )

    // Fixed state that always reports false.
    val booleanState = object  : State<Boolean>{
        // A plain property rather than snapshot state, so reading it never triggers recomposition.
        override val value: Boolean = false
    }
}
