/*
 * Builds the chat screen's Material 3 top app bar. It has a back button, a title chosen by the
 * profile's type, and action buttons driven by state flows on ViewStateHolder. AppBarForChatScreen
 * is the entry point: it passes the ViewStateHolder and ChatAppBarUiActions to MenuActions, which
 * collects each action's state with lifecycle awareness and renders an action only when its state
 * is visible. Add contact and block keep a remembered local flag that opens an AlertDialog before
 * the callback runs. Unblock, group members and stage call their callbacks straight away. Overflow
 * entries sit in a DropdownMenu whose local open flag is cleared before each entry's callback
 * runs, while the private helper classes wrap the same buttons as objects holding shared
 * MutableState flags and Function0 actions.
 */
package com.norverex.android.gui.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.norverex.android.R
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.chat.ViewStateHolder.SimpleMenuActionViewState
import com.norverex.android.gui.chat.ViewStateHolder.StatefulMenuActionViewState
import com.norverex.android.gui.widget.AnimatedStageActionView
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon

/**
 * Composables for the chat screen's top app bar and its menu actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object FragmentChatComposables {

    /**
     * Title content for the app bar. Renders the group title for Group profiles,
     * the private chat title for Subscriber profiles, or nothing when the profile is null.
     */
    private class AppBarTitleContent(private val profile: Profile?) {
        /**
         * A null profile renders nothing, and so does any profile that is neither a Group nor a
         * Subscriber, because neither branch matches it.
         */
        @Composable
        fun renderTitle() {
            profile?.let {
                if (it is Group) {
                    TitleAndDescriptionForGroupChat(it)
                } else if (it is Subscriber) {
                    TitleAndDescriptionForPrivateChat(it)
                }
            }
        }
    }

    /**
     * Navigation icon content. Renders the back-arrow button that invokes [onBack]
     * when tapped.
     */
    private class AppBarNavigationContent(private val onBack: () -> Unit) {
        /**
         * onBack goes to the button unchanged, so every tap calls it directly, and the icon
         * content comes from ChatComposables.backArrowIcon.
         */
        @Composable
        fun renderNavigationIcon() {
            IconButton(
                onClick = onBack,
                content = ChatComposables.backArrowIcon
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
            // Uses the same "tag_title" string as the inline title composables, so tests find the
            // title by one tag whichever renderer is used; the name and tier are passed straight
            // through.
            GroupNameWithVerificationIcon(
                group.name,
                group.verificationTier,
                textTestTag = "tag_title",
                iconTestTag = "tag_verification_icon"
            )
        }
    }

    /**
     * Actions content for the top app bar, built from the current [ChatMenuState],
     * the boolean state and the [ChatAppBarUiActions].
     */
    private class AppBarActionsContent(
        private val menuState: ViewStateHolder,
        private val booleanState: State<Boolean>,
        private val actions: ChatAppBarUiActions
    ) {
        /**
         * Rendering goes entirely to MenuActions with the three values captured when this object
         * was built.
         */
        @Composable
        fun renderTopAppBar(topAppBar: RowScope) {
            MenuActions(menuState, booleanState, actions)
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
            /**
             * Writing true to the shared state is the only effect; any composable reading the same
             * MutableState recomposes and can show the dialog.
             */
            override fun invoke() {
                addContactConfirmShown.value = true
            }
        }

        /**
         * Icon of the "Add Contact" button, with [label] as content description.
         */
        private class AddContactMenuLabel(private val label: String) {
            @Composable
            fun renderAddContactLabel() {
                // The label doubles as the accessibility description, since the button has no
                // visible text.
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = label
                )
            }
        }

        @Composable
        fun renderAddContactItem() {
            // remember has no keys, so the first action object is kept and stays bound to the
            // MutableState passed on first composition, even if a later recomposition passes a
            // different one.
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
        /**
         * Writing false to the shared state makes every reader recompose and drop the dialog.
         */
        override fun invoke() {
            addContactConfirmShown.value = false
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
            // onClick is passed as-is, so closing the dialog after confirming is up to the caller;
            // the button label comes from ChatComposables.buttonSix.
            TextButton(
                onClick = onClick,
                content = ChatComposables.buttonSix
            )
        }
    }

    /**
     * Dismiss button of the "Add Contact" dialog; hides the dialog.
     */
    private class AddContactMenuItemWithState(
        private val addContactConfirmShown: MutableState<Boolean>
    ) {

        /**
         * Only sets the shared flag back to false, the same effect as HideAddContactDialogAction.
         */
        private class HideAddContactMenuAction(
            private val addContactConfirmShown: MutableState<Boolean>
        ) : Function0<Unit> {
            override fun invoke() {
                addContactConfirmShown.value = false
            }
        }

        @Composable
        fun renderAddContactMenuItem() {
            // As with the add button, the unkeyed remember binds the action to the first
            // MutableState received.
            val action = remember { HideAddContactMenuAction(addContactConfirmShown) }
            TextButton(
                onClick = action,
                content = ChatComposables.buttonSeven
            )
        }
    }

    /**
     * Block/Unblock icon button. Its icon depends on the current [isBlocked] state.
     */
    private class BlockUnblockMenuItem(
        private val isBlocked: ViewStateHolder.StatefulMenuActionViewState<Boolean>,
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
            private val isBlocked: ViewStateHolder.StatefulMenuActionViewState<Boolean>,
            private val onClick: () -> Unit,
            private val addBlockConfirmShown: MutableState<Boolean>
        ) : Function0<Unit> {
            /**
             * For example, value true calls onClick at once to unblock, while value false only
             * sets addBlockConfirmShown to true and leaves the blocking call to the dialog's
             * confirm button.
             */
            override fun invoke() {
                if (isBlocked.value) onClick() else addBlockConfirmShown.value = true
            }
        }

        /**
         * Icon of the Block/Unblock button, chosen by the blocked state, with [label]
         * as content description.
         */
        private class BlockUnblockLabel(
            private val isBlocked: ViewStateHolder.StatefulMenuActionViewState<Boolean>,
            private val label: String
        ) {
            @Composable
            fun renderBlockUnblockLabel() {
                // Blocked maps to LockOpen (tap to unblock) and not blocked maps to Lock (tap to
                // block).
                Icon(
                    imageVector = if (isBlocked.value) Icons.Filled.LockOpen else Icons.Filled.Lock,
                    contentDescription = label
                )
            }
        }

        @Composable
        fun renderBlockUnblockItem() {
            // Keyed on isBlocked and onClick, so a new blocked state or callback rebuilds the
            // action; addBlockConfirmShown is not a key, so the first instance passed stays bound.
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
        /**
         * Clearing the flag hides the Block dialog for every composable reading this state.
         */
        override fun invoke() {
            addBlockConfirmShown.value = false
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
            // onClick goes straight to the button, so the caller must also hide the dialog if that
            // is wanted; the label comes from ChatComposables.buttonOne.
            TextButton(
                onClick = onClick,
                content = ChatComposables.buttonOne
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
            /**
             * Sets the shared block flag to false, the same effect as HideBlockDialogAction.
             */
            override fun invoke() {
                addBlockConfirmShown.value = false
            }
        }

        @Composable
        fun renderUnblockItem() {
            // The unkeyed remember keeps the first action, tied to the first MutableState passed.
            val action = remember { HideUnblockDialogAction(addBlockConfirmShown) }
            TextButton(
                onClick = action,
                content = ChatComposables.buttonThree
            )
        }
    }

    /**
     * Group members icon, with [label] as content description.
     */
    private class GroupMembersLabel(private val label: String) {
        @Composable
        fun renderGroupMembersLabel() {
            // Loads a drawable through painterResource, unlike the vector icons used by the other
            // buttons.
            Icon(
                painter = painterResource(R.drawable.ic_group_members),
                contentDescription = label
            )
        }
    }


    /**
     * Every input is passed in, so the only state owned under this composable is the dialog and
     * overflow flags created by its children.
     */
    @Composable
    fun AppBarForChatScreen(
        profile: Profile?,
        onBack: () -> Unit,
        menuViewState: ViewStateHolder,
        audioBarAnimating: State<Boolean>,
        uiActions: ChatAppBarUiActions,
        modifier: Modifier = Modifier
    ) {
        // Copies the default colors and replaces only the container color with the theme's
        // surface, keeping the default title, icon and scrolled colors.
        val colors = TopAppBarDefaults.topAppBarColors().copy(
            containerColor = MaterialTheme.colorScheme.surface
        )

        // The title when has no else branch, so a null profile or any other Profile subtype leaves
        // the title slot empty; Modifier.then(modifier) yields the caller's modifier unchanged.
        TopAppBar(
            title = {
                when (profile) {
                    is Group -> TitleAndDescriptionForGroupChat(group = profile)
                    is Subscriber -> TitleAndDescriptionForPrivateChat(subscriber = profile)
                }
            },
            modifier = Modifier.then(modifier),
            navigationIcon = {
                IconButton(onClick = onBack) {
                    // A null contentDescription makes accessibility services treat the arrow as
                    // decorative.
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                MenuActions(
                    viewState = menuViewState,
                    audioBarAnimating = audioBarAnimating,
                    uiActions = uiActions
                )
            },
            colors = colors
        )
    }

    /**
     * Owns its dialog flag, so the flag survives recomposition but resets to false when this
     * composable leaves the composition.
     */
    @Composable
    private fun MenuActionAddContact(onAddContact: () -> Unit) {

        var addContactIsVisible by remember { mutableStateOf(false) }

        // Menu action
        val addContactText = stringResource(id = R.string.add_contact)
        // The tooltip and the icon's content description share one localized string.
        SimpleTextToolTipWrapper(text = addContactText) {
            IconButton(onClick = { addContactIsVisible = true }) {
                Icon(imageVector = Icons.Filled.Add, contentDescription = addContactText)
            }
        }

        // Confirmation before the contact is added
        if (addContactIsVisible) {
            // Dismissing by back press or an outside tap and tapping Cancel both clear the same
            // flag.
            AlertDialog(
                onDismissRequest = { addContactIsVisible = false },
                confirmButton = {
                    TextButton(onClick = onAddContact) {
                        // Uses the framework's android.R.string.ok instead of an app string.
                        Text(text = stringResource(id = android.R.string.ok))
                    }
                },
                modifier = Modifier.testTag("action_confirmation_dialog"),
                dismissButton = {
                    TextButton(onClick = { addContactIsVisible = false }) {
                        Text(text = stringResource(id = android.R.string.cancel))
                    }
                },
                title = { Text(text = stringResource(id = R.string.add_contact)) },
                text = { Text(text = stringResource(id = R.string.add_contact_confirmation)) }
            )
        }
    }

    /**
     * blockAction.value true means the contact is currently blocked; the label, the icon and the
     * tap behaviour all switch on that one value.
     */
    @Composable
    private fun MenuActionBlockUnblock(
        blockAction: StatefulMenuActionViewState<Boolean>,
        onBlock: () -> Unit,
        onUnblock: () -> Unit
    ) {

        // Local to this composable, so the confirmation dialog's visibility never reaches the view
        // state.
        var blockConfirmIsVisible by remember { mutableStateOf(value = false) }

        // Menu item
        val blockUnblockText = stringResource(id = if (blockAction.value) R.string.unblockContactLabel else R.string.block)

        SimpleTextToolTipWrapper(text = blockUnblockText) {
            // Unblocking happens at once, blocking asks for confirmation first
            IconButton(onClick = {
                if (blockAction.value) onUnblock() else blockConfirmIsVisible = true
            }) {
                // For example, value true shows LockOpen with the unblock label, and value false
                // shows Lock with the block label.
                Icon(imageVector = if (blockAction.value) Icons.Filled.LockOpen else Icons.Filled.Lock, contentDescription = blockUnblockText)
            }
        }

        if (blockConfirmIsVisible) {
            // Confirm clears the flag before calling onBlock, so that tap closes the dialog
            // whatever onBlock does.
            AlertDialog(
                onDismissRequest = { blockConfirmIsVisible = false },
                confirmButton = {
                    TextButton(onClick = {
                        blockConfirmIsVisible = false
                        onBlock()
                    }) {
                        Text(text = stringResource(id = android.R.string.ok))
                    }
                },
                modifier = Modifier.testTag("action_confirmation_dialog"),
                dismissButton = {
                    TextButton(onClick = { blockConfirmIsVisible = false }) {
                        // Cancel only clears the flag; onBlock is not called.
                        Text(text = stringResource(id = android.R.string.cancel))
                    }
                },
                title = { Text(text = stringResource(id = R.string.block)) },
                text = { Text(text = stringResource(id = R.string.block_confirmation)) }
            )
        }
    }

    /**
     * There is no confirmation step: a tap calls onGroupMembers directly.
     */
    @Composable
    private fun MenuActionGroupMembers(onGroupMembers: () -> Unit) {

        // Menu action
        val groupMembersText = stringResource(id = R.string.group_members)

        SimpleTextToolTipWrapper(text = groupMembersText) {
            IconButton(onClick = onGroupMembers) {
                Icon(imageVector = Icons.Filled.Person, contentDescription = groupMembersText)
            }
        }
    }

    @Composable
    private fun MenuActionStage(
        stageActionViewState: StatefulMenuActionViewState<AnimatedStageActionView.State>,
        audioBarAnimating: State<Boolean>,
        onStage: () -> Unit
    ) {
        // Menu action
        val stageText = stringResource(id = R.string.stage)
        SimpleTextToolTipWrapper(text = stageText) {
            IconButton(onClick = onStage) {
                // factory creates the AnimatedStageActionView once; update runs after composition
                // and again when the State values it reads change, pushing the stage state and the
                // audio bar flag into the view together.
                AndroidView(
                    factory = { context -> AnimatedStageActionView(context) },
                    update = { view -> view.setState(stageActionViewState.value, audioBarAnimating.value) }
                )
            }
        }
    }

    /**
     * Buttons appear in a fixed order: add contact, block or unblock, stage, group members, then
     * the overflow menu.
     */
    @Composable
    private fun MenuActions(
        viewState: ViewStateHolder,
        audioBarAnimating: State<Boolean>,
        uiActions: ChatAppBarUiActions
    ) {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so in
        // the background the last collected value stays on screen.
        val contactAction = viewState.addContactAction.collectAsStateWithLifecycle().value
        if (contactAction.visible) {

            MenuActionAddContact(onAddContact = uiActions.onAddUserAsContact)
        }

        val blockAction = viewState.blockUnblockAction.collectAsStateWithLifecycle().value
        // The whole state object is passed on, because the child reads its value to choose the
        // label, the icon and the tap behaviour.
        if (blockAction.visible) {

            MenuActionBlockUnblock(
                blockAction = blockAction,
                onBlock = uiActions.onBlockUser,
                onUnblock = uiActions.onUnblockUser
            )
        }

        val stageAction = viewState.stageAction.collectAsStateWithLifecycle().value
        // Both conditions must hold; for example, visible true with STAGE_DISABLED shows no stage
        // button.
        if (stageAction.visible && stageAction.value != AnimatedStageActionView.State.STAGE_DISABLED) {

            // StageClickHandler is not remembered, so a new one is built from the current
            // stageAction and uiActions on each recomposition.
            MenuActionStage(
                stageActionViewState = stageAction,
                audioBarAnimating = audioBarAnimating,
                onStage = StageClickHandler(stageAction, uiActions)
            )
        }

        // Group members depends only on visibility, with no value check.
        val groupAction = viewState.groupMembersAction.collectAsStateWithLifecycle().value
        if (groupAction.visible) {

            MenuActionGroupMembers(onGroupMembers = uiActions.onGoToGroupMembers)
        }

        // Overflow
        val addContact by viewState.profileAction.collectAsStateWithLifecycle()
        val block by viewState.favoriteAction.collectAsStateWithLifecycle()
        val stage by viewState.alertForGroupMessagesAction.collectAsStateWithLifecycle()
        // The overflow button appears only when one of the three states is visible, and each
        // visible state adds at least one entry, so the menu always has content.
        if (addContact.visible || block.visible || stage.visible) {

            // Inside OverFlowActions, profileAction's visibility gates Add contact,
            // favoriteAction's gates the open and close stage entries, and
            // alertForGroupMessagesAction's gates the remove-from-favorites and remove-alert
            // entries.
            OverFlowActions(
                addContact = addContact,
                addContactAction = uiActions.onAddUserAsContact,
                block = block,
                closeStage = uiActions.onCloseStage,
                openStage = uiActions.onOpenStage,
                stage = stage,
                alertAction = uiActions.onRemoveAlertForGroupMessages,
                favoriteAction = uiActions.onRemoveContactableFromFavorites
            )
        }
    }

    @Composable
    private fun OverFlowActions(
        addContact: SimpleMenuActionViewState,
        addContactAction: () -> Unit,
        block: StatefulMenuActionViewState<Boolean>,
        openStage: () -> Unit,
        closeStage: () -> Unit,
        stage: StatefulMenuActionViewState<Boolean>,
        alertAction: () -> Unit,
        favoriteAction: () -> Unit
    ) {
        // Remembered locally, so the menu starts closed after this composable re-enters the
        // composition.
        var isOverflowOpen by remember { mutableStateOf(false) }

        IconButton(onClick = { isOverflowOpen = true }) {
            // The overflow icon has a null description, so it carries no spoken label.
            Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
        }

        // expanded controls whether the menu is shown; an outside tap or back press runs
        // onDismissRequest, which closes it.
        DropdownMenu(
            expanded = isOverflowOpen,
            onDismissRequest = { isOverflowOpen = false }
        ) {
            if (addContact.visible) {
                // Each entry clears isOverflowOpen before running its callback, so the menu is
                // closed even if the callback navigates away.
                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.add_contact)) },
                    onClick = {
                        isOverflowOpen = false
                        addContactAction()
                    }
                )
            }
            // One flag adds two entries; for example, block.visible true shows both Open stage and
            // Close stage, whatever the current stage state is.
            if (block.visible) {
                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.open_stage)) },
                    onClick = {
                        isOverflowOpen = false
                        openStage()
                    }
                )
                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.close_stage)) },
                    onClick = {
                        isOverflowOpen = false
                        closeStage()
                    }
                )
            }
            // stage.visible alone adds both the remove-from-favorites and remove-alert entries.
            if (stage.visible) {
                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.remove_from_favorites)) },
                    onClick = {
                        isOverflowOpen = false
                        favoriteAction()
                    }
                )
                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.remove_alert)) },
                    onClick = {
                        isOverflowOpen = false
                        alertAction()
                    }
                )
            }
        }
    }

    /**
     * Every call gets its own remembered tooltip state, so wrapped buttons show their tooltips
     * independently, for example on a long press.
     */
    @Composable
    private fun SimpleTextToolTipWrapper(text: String, content: @Composable () -> Unit) {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
            tooltip = {
                PlainTooltip {
                    // The tooltip shows the same text the caller also uses as the content
                    // description.
                    Text(text = text)
                }
            },
            state = rememberTooltipState()
        ) {
            content()
        }
    }

    @Composable
    private fun TitleAndDescriptionForGroupChat(group: Group, modifier: Modifier = Modifier) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
        ) {
            // titleMedium is provided as LocalTextStyle instead of being passed as a style, so
            // this title does not set TextDirection.Content the way the private chat title does.
            CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleMedium) {
                // One line with no soft wrap and an ellipsis keeps long group names from growing
                // the app bar.
                Text(
                    text = group.name,
                    modifier = Modifier.testTag("tag_title"),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
            // The subtitle appears only for a non-null description with a non-whitespace
            // character; for example, "  " is skipped and only the title shows.
            group.description?.let { description ->
                if (description.isNotBlank()) {
                    // TextDirection.Content takes the direction from the text itself, so a
                    // right-to-left description lays out correctly under a left-to-right locale.
                    Text(
                        text = description,
                        modifier = Modifier.testTag("tag_subtitle"),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall.copy(textDirection = TextDirection.Content)
                    )
                }
            }
        }
    }

    @Composable
    private fun TitleAndDescriptionForPrivateChat(subscriber: Subscriber, modifier: Modifier = Modifier) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
        ) {
            // Passes the style directly with content-based direction, so a right-to-left name lays
            // out by its own characters.
            Text(
                text = subscriber.name,
                modifier = Modifier.testTag("tag_title"),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(textDirection = TextDirection.Content)
            )
            // Same rule as the group subtitle: null or blank descriptions render no second line.
            subscriber.description?.let { description ->
                if (description.isNotBlank()) {
                    Text(
                        text = description,
                        modifier = Modifier.testTag("tag_subtitle"),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall.copy(textDirection = TextDirection.Content)
                    )
                }
            }
        }
    }
}
