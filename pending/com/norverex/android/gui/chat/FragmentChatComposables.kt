package com.norverex.android.gui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.m3_2
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import com.norverex.android.R
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.ui.component.group.groupNameWithVerificationIcon
import com.norverex.android.ui.theme.ThemeAccessors

/**
 * Composables for the chat screen's top app bar and its menu actions.
 */
object FragmentChatComposables {

    /**
     * Title content for the app bar. Renders the group title for Group profiles,
     * the private chat title for Subscriber profiles, or nothing when the profile is null.
     */
    private class AppBarTitleContent(private val profile: Profile?) {
        @Composable
        fun renderTitle() {
            // A null profile renders no title. A profile that is neither a Group nor a Subscriber
            // also falls through both branches and renders nothing.
            profile?.let {
                if (it is Group) {
                    TitleAndDescriptionForGroupChat(it)
                } else if (it is Subscriber) {
                    titleAndDescriptionForPrivateChatEntry(it)
                }
            }
        }
    }

    /**
     * Navigation icon content. Renders the back-arrow button that invokes [onBack]
     * when tapped.
     */
    private class AppBarNavigationContent(private val onBack: () -> Unit) {
        @Composable
        fun renderNavigationIcon() {
            IconButton(
                onClick = onBack,
                content = ChatComposables.getBackArrowIcon()
            )
        }
    }

    /**
     * Title content for group profiles. Renders the group's name and verification
     * icon with the title and verification icon tags.
     */
    private class GroupTitleAndDescriptionContent(private val group: Group) {
        @Composable
        fun renderTitleAndDescription() {
            groupNameWithVerificationIcon(
                group.name,
                group.verificationTier,
                contentDescriptionTag = "tag_title",
                verificationIconTestTag = "tag_verification_icon"
            )
        }
    }

    /**
     * Actions content for the top app bar, built from the current [ChatMenuState],
     * the boolean state and the [ChatAppBarUiActions].
     */
    private class AppBarActionsContent(
        private val menuState: ChatMenuState,
        private val booleanState: m3_2<Boolean>,
        private val actions: ChatAppBarUiActions
    ) {
        @Composable
        fun renderTopAppBar(topAppBar: RowScope) {
            ChatTopAppBarActions(menuState, booleanState, actions)
        }
    }

    /**
     * "Add contact" icon button. Tapping it shows the add-contact confirmation dialog.
     */
    private class AddContactMenuItem(
        private val addContactConfirmShown: MutableState<Boolean>,
        private val label: String
    ) {

        /**
         * Action that shows the "Add Contact" confirmation dialog.
         */
        private class ShowAddContactDialogAction(
            private val addContactConfirmShown: MutableState<Boolean>
        ) : Function0<Unit> {
            override fun invoke() {
                // Only true is written here. The flag goes back to false through the hide actions,
                // which the dismiss buttons use.
                setAddContactConfirmShownEntry(addContactConfirmShown, true)
            }
        }

        /**
         * Icon of the "Add Contact" button, with [label] as content description.
         */
        private class AddContactMenuLabel(private val label: String) {
            @Composable
            fun renderAddContactLabel() {
                Icon(
                    imageVector = o.a_2.a(ThemeAccessors.getSecondaryShape()),
                    contentDescription = label
                )
            }
        }

        @Composable
        fun renderAddContactItem() {
            // With no keys, this action is created once for this place in the composition. It
            // keeps the first MutableState it was given.
            val action = remember { ShowAddContactDialogAction(addContactConfirmShown) }
            IconButton(
                onClick = action,
                content = { AddContactMenuLabel(label).renderAddContactLabel() }
            )
        }
    }

    /**
     * Action that hides the "Add Contact" confirmation dialog.
     */
    private class HideAddContactDialogAction(
        private val addContactConfirmShown: MutableState<Boolean>
    ) : Function0<Unit> {
        override fun invoke() {
            // Writing false closes the add-contact dialog. The dismiss button uses its own nested
            // action that does the same thing.
            setAddContactConfirmShownEntry(addContactConfirmShown, false)
        }
    }

    /**
     * Confirm button of the "Add Contact" dialog; invokes [onClick].
     */
    private class AddContactDropdownItem(
        private val onClick: () -> Unit
    ) {
        @Composable
        fun renderAddContactDropdownItem() {
            TextButton(
                onClick = onClick,
                content = ChatComposables.getButtonSix()
            )
        }
    }

    /**
     * Dismiss button of the "Add Contact" dialog; hides the dialog.
     */
    private class AddContactMenuItemWithState(
        private val addContactConfirmShown: MutableState<Boolean>
    ) {

        private class HideAddContactMenuAction(
            private val addContactConfirmShown: MutableState<Boolean>
        ) : Function0<Unit> {
            override fun invoke() {
                setAddContactConfirmShownEntry(addContactConfirmShown, false)
            }
        }

        @Composable
        fun renderAddContactMenuItem() {
            // With no keys, this dismiss action keeps the MutableState from first composition,
            // even if a different instance is passed in later.
            val action = remember { HideAddContactMenuAction(addContactConfirmShown) }
            TextButton(
                onClick = action,
                content = ChatComposables.getButtonSeven()
            )
        }
    }

    /**
     * Block/Unblock icon button. Its icon depends on the current [isBlocked] state.
     */
    private class BlockUnblockMenuItem(
        private val isBlocked: ChatMenuState.StatefulMenuActionViewState<Boolean>,
        private val onClick: () -> Unit,
        private val addBlockConfirmShown: MutableState<Boolean>,
        private val label: String
    ) {

        /**
         * Action performed when the Block/Unblock button is tapped. If currently
         * blocked, [onClick] is invoked right away; otherwise the block confirmation
         * dialog is shown.
         */
        private class BlockUnblockClickAction(
            private val isBlocked: ChatMenuState.StatefulMenuActionViewState<Boolean>,
            private val onClick: () -> Unit,
            private val addBlockConfirmShown: MutableState<Boolean>
        ) : Function0<Unit> {
            override fun invoke() {
                // The blocked flag is read when the button is tapped, not when it is composed. A
                // blocked chat is unblocked straight away with no dialog. An unblocked chat only
                // opens the confirmation dialog, so blocking needs a second step.
                if (isBlocked.value) onClick() else setBlockConfirmShownEntry(addBlockConfirmShown, true)
            }
        }

        /**
         * Icon of the Block/Unblock button, chosen by the blocked state, with [label]
         * as content description.
         */
        private class BlockUnblockLabel(
            private val isBlocked: ChatMenuState.StatefulMenuActionViewState<Boolean>,
            private val label: String
        ) {
            @Composable
            fun renderBlockUnblockLabel() {
                Icon(
                    imageVector = if (isBlocked.value) o.v1_2.a(ThemeAccessors.getSecondaryShape()) else o.f_2.a(ThemeAccessors.getSecondaryShape()),
                    contentDescription = label
                )
            }
        }

        @Composable
        fun renderBlockUnblockItem() {
            // The action is rebuilt only when isBlocked or onClick changes. The dialog state it
            // first captured is kept, so passing in a different MutableState later does not
            // redirect it.
            val action = remember(isBlocked, onClick) {
                BlockUnblockClickAction(isBlocked, onClick, addBlockConfirmShown)
            }
            IconButton(
                onClick = action,
                content = { BlockUnblockLabel(isBlocked, label).renderBlockUnblockLabel() }
            )
        }
    }

    /**
     * Action that hides the Block confirmation dialog.
     */
    private class HideBlockDialogAction(
        private val addBlockConfirmShown: MutableState<Boolean>
    ) : Function0<Unit> {
        override fun invoke() {
            // Writing false closes the block dialog. The dismiss button's nested action does the
            // same thing.
            setBlockConfirmShownEntry(addBlockConfirmShown, false)
        }
    }

    /**
     * Confirm button of the Block dialog; invokes [onClick].
     */
    private class BlockUnblockDropdownItem(
        private val onClick: () -> Unit
    ) {
        @Composable
        fun renderBlockUnblockDropdownItem() {
            TextButton(
                onClick = onClick,
                content = ChatComposables.getButtonOne()
            )
        }
    }

    /**
     * Dismiss button of the Block dialog; hides the dialog.
     */
    private class BlockUnblockMenuItemWithState(
        private val addBlockConfirmShown: MutableState<Boolean>
    ) {

        private class HideUnblockDialogAction(
            private val addBlockConfirmShown: MutableState<Boolean>
        ) : Function0<Unit> {
            override fun invoke() {
                setBlockConfirmShownEntry(addBlockConfirmShown, false)
            }
        }

        @Composable
        fun renderUnblockItem() {
            // With no keys, this dismiss action keeps the MutableState from first composition,
            // even if a different instance is passed in later.
            val action = remember { HideUnblockDialogAction(addBlockConfirmShown) }
            TextButton(
                onClick = action,
                content = ChatComposables.getButtonThree()
            )
        }
    }

    /**
     * Group members icon, with [label] as content description.
     */
    private class GroupMembersLabel(private val label: String) {
        @Composable
        fun renderGroupMembersLabel() {
            Icon(
                painter = painterResource(R.drawable.ic_group_members),
                contentDescription = label
            )
        }
    }
}
