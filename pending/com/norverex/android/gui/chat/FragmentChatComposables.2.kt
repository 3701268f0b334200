package com.norverex.android.gui.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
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
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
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

@OptIn(ExperimentalMaterial3Api::class)
internal object FragmentChatComposables {

    @Composable
    fun AppBarForChatScreen(
        profile: Profile?,
        onBack: () -> Unit,
        menuViewState: ViewStateHolder,
        audioBarAnimating: State<Boolean>,
        uiActions: ChatAppBarUiActions,
        modifier: Modifier = Modifier
    ) {
        // copy keeps every default TopAppBar color and replaces only the container color, which
        // becomes the theme surface.
        val colors = TopAppBarDefaults.topAppBarColors().copy(
            containerColor = MaterialTheme.colorScheme.surface
        )

        // A null profile, or a Profile that is neither Group nor Subscriber, leaves the title slot
        // empty.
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

    @Composable
    private fun MenuActionAddContact(onAddContact: () -> Unit) {

        // This is remembered only while the composable is in composition. It starts again at false
        // if addContact turns invisible and then visible, so the dialog never reopens on its own.
        var addContactIsVisible by remember { mutableStateOf(false) }

        // Menu action
        val addContactText = stringResource(id = R.string.add_contact)
        // The same string serves as both the tooltip and the icon's content description, so the
        // two always match.
        SimpleTextToolTipWrapper(text = addContactText) {
            IconButton(onClick = { addContactIsVisible = true }) {
                Icon(imageVector = Icons.Filled.Add, contentDescription = addContactText)
            }
        }

        // Confirmation before the contact is added
        if (addContactIsVisible) {
            AlertDialog(
                onDismissRequest = { addContactIsVisible = false },
                confirmButton = {
                    TextButton(onClick = onAddContact) {
                        // Platform strings supply the button labels, so they follow the device
                        // locale without app translations.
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

    @Composable
    private fun MenuActionBlockUnblock(
        blockAction: StatefulMenuActionViewState,
        onBlock: () -> Unit,
        onUnblock: () -> Unit
    ) {

        // As with add contact, this flag resets to false when the block action leaves composition.
        var blockConfirmIsVisible by remember { mutableStateOf(value = false) }

        // Menu item
        val blockUnblockText = stringResource(id = R.string.block)

        SimpleTextToolTipWrapper(text = blockUnblockText) {
            // Unblocking happens at once, blocking asks for confirmation first
            IconButton(onClick = {
                if (blockAction.isBlocked) onUnblock() else blockConfirmIsVisible = true
            }) {
                Icon(imageVector = Icons.Filled.Lock, contentDescription = blockUnblockText)
            }
        }

        // Only the block path reaches this dialog. Unblocking never shows it.
        if (blockConfirmIsVisible) {
            AlertDialog(
                onDismissRequest = { blockConfirmIsVisible = false },
                confirmButton = {
                    TextButton(onClick = onBlock) {
                        Text(text = stringResource(id = android.R.string.ok))
                    }
                },
                modifier = Modifier.testTag("action_confirmation_dialog"),
                dismissButton = {
                    TextButton(onClick = { blockConfirmIsVisible = false }) {
                        Text(text = stringResource(id = android.R.string.cancel))
                    }
                },
                title = { Text(text = stringResource(id = R.string.block)) },
                text = { Text(text = stringResource(id = R.string.block_confirmation)) }
            )
        }
    }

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
        stageActionViewState: StatefulMenuActionViewState,
        audioBarAnimating: State<Boolean>,
        onStage: () -> Unit
    ) {
        // Menu action
        val stageText = stringResource(id = R.string.stage)
        SimpleTextToolTipWrapper(text = stageText) {
            IconButton(onClick = onStage) {
                // The factory builds the view once. The update block runs again whenever a State
                // it reads changes. Reading audioBarAnimating.value here, rather than in the
                // caller, lets the animation flag refresh the view without recomposing the whole
                // menu.
                AndroidView(
                    factory = { context -> AnimatedStageActionView(context) },
                    update = { view -> view.setState(stageActionViewState.value, audioBarAnimating.value) }
                )
            }
        }
    }

    @Composable
    private fun MenuActions(
        viewState: ViewStateHolder,
        audioBarAnimating: State<Boolean>,
        uiActions: ChatAppBarUiActions
    ) {
        // Each flow is collected only while the lifecycle is at least STARTED. While stopped, the
        // last collected value stays in place.
        val contactAction = viewState.addContact.collectAsStateWithLifecycle().value
        if (contactAction.isVisible) {

            MenuActionAddContact(onAddContact = uiActions.addContactAction)
        }

        val blockAction = viewState.blockUnblock.collectAsStateWithLifecycle().value
        if (blockAction.isVisible) {

            MenuActionBlockUnblock(
                blockAction = blockAction,
                onBlock = uiActions.blockUser,
                onUnblock = uiActions.unblockUser
            )
        }

        val stageAction = viewState.stage.collectAsStateWithLifecycle().value
        // The stage icon needs both isVisible and a state other than STAGE_DISABLED. A visible but
        // disabled stage action shows no icon at all, rather than a greyed-out one.
        if (stageAction.isVisible && stageAction.value != AnimatedStageActionView.State.STAGE_DISABLED) {

            // The click passes on the stage value read in this composition, so the handler gets
            // the state the icon is showing.
            MenuActionStage(
                stageActionViewState = stageAction,
                audioBarAnimating = audioBarAnimating,
                onStage = { uiActions.onStageClicked(stageAction.value) }
            )
        }

        val groupAction = viewState.groupMembers.collectAsStateWithLifecycle().value
        if (groupAction.isVisible) {

            MenuActionGroupMembers(onGroupMembers = uiActions.goToGroupMembers)
        }

        // Overflow
        val addContact by viewState.overflowAddContact.collectAsStateWithLifecycle()
        val block by viewState.overflowBlock.collectAsStateWithLifecycle()
        val stage by viewState.overflowStage.collectAsStateWithLifecycle()
        // The overflow button is created only when at least one overflow state is visible. When
        // all three are hidden, no MoreVert icon takes space in the bar.
        if (addContact.isVisible || block.isVisible || stage.isVisible) {

            // Arguments are passed by name, so their order here need not match the declaration.
            OverFlowActions(
                addContact = addContact,
                addContactAction = uiActions.addContactConfirmShown,
                block = block,
                closeStage = uiActions.closeStage,
                openStage = uiActions.openStage,
                stage = stage,
                alertAction = uiActions.removeAlertForGroupMessages,
                favoriteAction = uiActions.removeContactableFromFavorites
            )
        }
    }

    @Composable
    private fun OverFlowActions(
        addContact: SimpleMenuActionViewState,
        addContactAction: () -> Unit,
        block: StatefulMenuActionViewState,
        openStage: () -> Unit,
        closeStage: () -> Unit,
        stage: StatefulMenuActionViewState,
        alertAction: () -> Unit,
        favoriteAction: () -> Unit
    ) {
        // The open flag is local to this composable. Every item below resets it before calling its
        // action, so the menu is closed before any dialog or navigation the action triggers.
        var isOverflowOpen by remember { mutableStateOf(false) }

        IconButton(onClick = { isOverflowOpen = true }) {
            Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
        }

        DropdownMenu(
            expanded = isOverflowOpen,
            onDismissRequest = { isOverflowOpen = false }
        ) {
            if (addContact.isVisible) {
                DropdownMenuItem(
                    text = { Text(text = stringResource(id = R.string.add_contact)) },
                    onClick = {
                        isOverflowOpen = false
                        addContactAction()
                    }
                )
            }
            if (block.isVisible) {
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
            if (stage.isVisible) {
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

    @Composable
    private fun SimpleTextToolTipWrapper(text: String, content: @Composable () -> Unit) {
        // Each wrapper gets its own remembered tooltip state. Showing one tooltip does not affect
        // the others.
        TooltipBox(
            positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
            tooltip = {
                PlainTooltip {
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
        // fillMaxWidth comes before the caller's modifier, which is chained after it and can add
        // to it.
        Column(modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
        ) {
            // The group title takes its style from LocalTextStyle. Unlike the private chat title,
            // it sets no content-based text direction.
            CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleMedium) {
                // softWrap false with maxLines 1 keeps long names on a single line, cut with an
                // ellipsis, so the app bar height does not change.
                Text(
                    text = group.name,
                    modifier = Modifier.testTag("tag_title"),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
            // A null, empty or whitespace-only description renders no subtitle. The column then
            // holds only the title.
            group.description?.let { description ->
                if (description.isNotBlank()) {
                    // TextDirection.Content takes the direction from the text itself, so a
                    // right-to-left description lines up from the right even in a left-to-right
                    // layout.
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
            // The private chat title sets content direction on its style, so a right-to-left name
            // lines up from the right.
            Text(
                text = subscriber.name,
                modifier = Modifier.testTag("tag_title"),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(textDirection = TextDirection.Content)
            )
            // The same blank check as the group subtitle applies here. Null, empty or
            // whitespace-only descriptions are skipped.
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
