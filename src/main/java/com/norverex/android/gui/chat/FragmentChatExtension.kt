/*
 * Extension functions on FragmentChat that wire its Compose views and flows to the chat view
 * model: app bar, chat list, chat request bar, group title and wallpaper. The functions taking a
 * ComposeView replace its content through setThemedContent, while the recording-error and
 * wallpaper listeners collect on the view lifecycle scope, so they stop when the view is
 * destroyed. The actions built by createChatAppBarUiActions are meant to be passed to
 * setUpToolbarComposable, which also reuses onGoToProfile for taps on the bar itself. These
 * functions read viewLifecycleOwner or fragment state, so they must run while the fragment has a
 * view.
 */
package com.norverex.android.gui.chat

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Button
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.norverex.android.R
import com.norverex.android.android.widget.recordbutton.VoiceMessageRecorderViewModel
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.ui.chat.ChatContainer
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.theme.AppDimens
import com.norverex.common.Logger
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal fun FragmentChat.createChatAppBarUiActions(): ChatAppBarUiActions {
    // Starts from ChatAppBarUiActions.DEFAULT and overrides only the listed callbacks, so any
    // action not named here keeps its default behaviour.
    return ChatAppBarUiActions.DEFAULT.copy(
        onGoToProfile = { openContactProfile() },
        onAddAlertForGroupMessages = { chatViewModel.addAlertForGroupMessages() },
        onCloseStage = {
            // From her seat, leaving asks first (and gives up her seat); staff are asked to end a stage anyone is on;
            // otherwise the stage closes with the chat.
            if (chatViewModel.focusedSlotId != null) {
                // The dialog goes on the child fragment manager with no tag, and the fragment is
                // not closed on this path.
                com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog().show(childFragmentManager, null)
            } else if (chatViewModel.closeStage()) {
                closeFragment()
            }
        },
        onOpenStage = { chatViewModel.openStage() },
        onGoToGroupMembers = { openGroupMembers() },
        onAddContactableAsFavorite = { leaveContactable() },
        onRemoveContactableFromFavorites = { toggleFavorite() },
        onRemoveAlertForGroupMessages = { setContactableMuted(false) },
        )
}

/**
 * Shows a message for each recording error emitted by [vmRecordViewModel].
 */
internal fun FragmentChat.listenForVMRecordingMessages(vmRecordViewModel: VoiceMessageRecorderViewModel) {
    // Launched in the view lifecycle scope, so collection is cancelled when the fragment's view is
    // destroyed.
    vmRecordViewModel.eventFlow.onEach {
        // getContentIfNotHandled yields null for an event that was already consumed, so the same
        // error does not show a second toast.
        it.getContentIfNotHandled()?.let { error ->
            when (error) {
                // The when is used as a value, so it must cover every RecordingError; a new enum
                // entry will not compile until it gets a string here.
                VoiceMessageRecorderViewModel.RecordingError.UNABLE_PREPARE_TO_SEND ->
                    R.string.voice_message_unable_to_prepare

                VoiceMessageRecorderViewModel.RecordingError.RECORD_TOO_SHORT ->
                    R.string.voice_message_too_short

            }.let { resourceId ->
                sharedViewModel.showToastResource(resourceId)
            }
        }
    }.launchIn(viewLifecycleOwner.lifecycleScope)
}

internal fun FragmentChat.setUpToolbarComposable(
    toolbarContainer: ComposeView,
    contactableFlow: StateFlow<Profile?>,
    menuViewStateFlow: ViewStateHolder,
    uiActions: ChatAppBarUiActions
) {
    toolbarContainer.setThemedContent {
        // Collected with the lifecycle, so a null profile is passed straight to the app bar.
        val contactable: Profile? by contactableFlow.collectAsStateWithLifecycle()
        // Re-created whenever the fragment's flag changes
        val appBarEnabledState = remember(chatBarAnimating) { derivedStateOf { chatBarAnimating } }
        FragmentChatComposables.AppBarForChatScreen(
            profile = contactable,
            onBack = { closeFragment() },
            menuViewState = menuViewStateFlow,
            audioBarAnimating = appBarEnabledState,
            uiActions = uiActions,
            modifier = Modifier.clickable { uiActions.onGoToProfile() }
        )
    }
}

internal fun FragmentChat.setupChat(composeView: ComposeView) {
    composeView.setThemedContent {
        ChatContainer(chatViewModel, modifier = Modifier.fillMaxSize())
    }
}

/**
 * The decline button is shown beside the accept button, centred on a slightly elevated surface.
 */
internal fun FragmentChat.setupRequestButtonBar(composeView: ComposeView) {
    composeView.setThemedContent {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.Elevations.small))
                .padding(horizontal = AppDimens.Paddings.medium, vertical = AppDimens.Paddings.small),
            contentAlignment = Alignment.Center
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)) {
                // The decline is sent to the view model before the fragment closes.
                TextButton(
                    onClick = {
                        chatViewModel.declineChatRequest()
                        closeFragment()
                    }
                ) {
                    Text(text = stringResource(R.string.chat_request_decline))
                }
                // Accepting keeps the chat open and refreshes the toolbar so it reflects the
                // accepted request.
                Button(
                    onClick = {
                        chatViewModel.acceptChatRequest()
                        refreshToolbar()
                    }
                ) {
                    Text(text = stringResource(R.string.chat_request_accept))
                }
            }
        }
    }
}

internal fun FragmentChat.setupWallpaper() {
    // Each emission from subscriberSource re-decides the wallpaper; flowWithLifecycle collects
    // only while the view is at least STARTED and starts again on the next start.
    subscriberSource.observeUpdates().onEach {
        val activity = requireActivity()
        if (PreferenceHelper.isWallpaperAllowed(it)) {
            Logger.debug("fChat", "Loading personalized wallpaper")
            try {
                binding.backgroundImage.setImageBitmap(chatWallpaperStorage.loadScreenBitmap(false))
            } catch (e: OutOfMemoryError) {
                binding.backgroundImage.setImageBitmap(null)
                Toast.makeText(activity, R.string.wallpaper_load_failed, Toast.LENGTH_LONG).show()
                Logger.error("fChat", "OutOfMemoryError when trying to load Bitmap", e)
                // When the resource flag is true, return@onEach ends only this emission and
                // collection goes on; otherwise the error is rethrown out of the launched
                // coroutine.
                if (activity.resources.getBoolean(R.bool.handle_out_of_memory)) {
                    return@onEach
                } else {
                    throw e
                }
            }
        } else {
            Logger.debug("fChat", "Loading default wallpaper")
            // A null bitmap clears the image so the default background shows.
            binding.backgroundImage.setImageBitmap(null)
        }

    }.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
        .launchIn(viewLifecycleOwner.lifecycleScope)
}

internal fun FragmentChat.updateGroupNameClosedGroupOverlay(
    titleView: ComposeView,
    group: Group
) {
    // Each call replaces the title content; the provider sets titleLarge and onSurface so the
    // group name composable inherits them.
    titleView.setThemedContent {
        CompositionLocalProvider(
            LocalTextStyle provides MaterialTheme.typography.titleLarge,
            LocalContentColor provides MaterialTheme.colorScheme.onSurface
        ) {
            GroupNameWithVerificationIcon(
                groupName = group.name,
                groupVerification = group.verificationTier
            )
        }
    }
}
