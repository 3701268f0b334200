/*
 * Sample data for chat screen previews: a subscriber, a verified group, two complete chat menu
 * states and a constant Boolean state. The two menu states are close to mirror images, with one
 * showing the contact actions and the other showing the stage and group actions.
 */
package com.norverex.android.gui.chat

import androidx.compose.runtime.State
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.chat.ViewStateHolder.SimpleMenuActionViewState
import com.norverex.android.gui.chat.ViewStateHolder.StatefulMenuActionViewState
import com.norverex.android.gui.widget.AnimatedStageActionView

internal object ChatPreviewData {
    /**
     * Sample one-to-one profile whose name ends in escaped Unicode characters rather than plain
     * ASCII.
     */
    val sampleSubscriber: Subscriber = Subscriber( id =  100,
            hash = "",
            name = "Peter Pan\ud83e\uddda\u200d\u2640\ufe0f",
            description = "Leader of the lost boys",
    )

    val sampleGroup = Group(id = 100,
            hash = "",
            name = "group name",
            description = "This is the Group's description",
            verificationTier = Group.VerificationTier.VERIFIED,
    )

    /**
     * Menu for a chat with no stage: add contact, block (value false, so not yet blocked), profile
     * and favorite are visible, while stage, group members and group-message alerts are hidden.
     */
    val inactiveStageState = ChatMenuStateHolder(
            addContactAction = SimpleMenuActionViewState(visible = true),

            blockUnblockAction = StatefulMenuActionViewState(
                    visible = true,
                    value = false),

            stageAction = StatefulMenuActionViewState(
                    visible = false,
                    value = AnimatedStageActionView.State.STAGE_DISABLED),

            groupMembersAction = SimpleMenuActionViewState(
                    visible = false),

            profileAction = SimpleMenuActionViewState(visible = true),

            favoriteAction = StatefulMenuActionViewState(
                    visible = true,
                    value = true),

            alertForGroupMessagesAction = StatefulMenuActionViewState(
                    visible = false,
                    value = true)
    )

    /**
     * Menu for a group with a live stage: the stage action shows STAGE_CLOSED_BROADCASTERS_ACTIVE
     * and group members and alerts are visible, while add contact and block are hidden even though
     * block's value is true.
     */
    val activeStageState = ChatMenuStateHolder(
            addContactAction = SimpleMenuActionViewState(visible = false),

            blockUnblockAction = StatefulMenuActionViewState(
                    visible = false,
                    value = true),

            stageAction = StatefulMenuActionViewState(
                    visible = true,
                    value = AnimatedStageActionView.State.STAGE_CLOSED_BROADCASTERS_ACTIVE),

            groupMembersAction = SimpleMenuActionViewState(
                    visible = true),

            profileAction = SimpleMenuActionViewState(visible = true),

            favoriteAction = StatefulMenuActionViewState(
                    visible = true,
                    value = true),

            alertForGroupMessagesAction = StatefulMenuActionViewState(
                    visible = true,
                    value = true)
    )

    // Fixed state that always reports false.
    val booleanState = object  : State<Boolean>{
        // A plain val with no snapshot backing, so it stays false for the object's whole life.
        override val value: Boolean = false
    }
}
