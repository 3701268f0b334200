/*
 * Holds ready-made composable lambdas stored as vals, so callers can pass them straight into slot
 * parameters without declaring new functions. The label entries each render one string resource as
 * a Text or Icon. The scaffold entries each build the chat app bar from ChatPreviewData with no-op
 * callbacks and ChatAppBarUiActions.DEFAULT, and differ only in profile and menu state. Each
 * themed entry runs one scaffold inside an onSurface content colour.
 */
package com.norverex.android.gui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert

/**
 * Reusable composable content for the chat screen, including the app bar previews
 * rendered with the theme's content colour.
 */
object ChatComposables {
    /**
     * The test tag lets UI tests find the back arrow by tag, and the content description gives it
     * an accessible label from resources.
     */
    val backArrowIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = stringResource(StringResources.button_back),
            modifier = Modifier.testTag("tag_back_arrow")
        )
    }

    /**
     * Declared with a RowScope receiver so it fits slots whose content runs in a row, such as
     * Material button content; the entries without a receiver fit plain composable slots.
     */
    val buttonOne: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.label_block_member))
    }

    /**
     * Shows the same default_description resource as buttonSeven.
     */
    val buttonThree: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.default_description))
    }

    val buttonFour: @Composable () -> Unit = {
        Text(stringResource(StringResources.button_unblock))
    }

    val buttonFive: @Composable () -> Unit = {
        Text(stringResource(StringResources.button_report))
    }

    val buttonSix: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.action_block))
    }

    val buttonSeven: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.default_description))
    }

    val buttonEight: @Composable () -> Unit = {
        Text(stringResource(StringResources.button_add))
    }

    val buttonNine: @Composable () -> Unit = {
        Text(stringResource(StringResources.button_add_request_sent))
    }

    /**
     * Shows the MoreVert icon with a content description from resources and no test tag, unlike
     * backArrowIcon.
     */
    val iconLabel: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.MoreVert,
            contentDescription = stringResource(StringResources.content_description_more_options)
        )
    }

    val plainButtonText: @Composable () -> Unit = {
        Text(
            text = stringResource(StringResources.desc_temp_button_chat),
        )
    }

    /**
     * Uses the sample subscriber with the inactive stage state as given, with back handling left
     * empty.
     */
    val chatScaffold: @Composable () -> Unit = {
        FragmentChatComposables.AppBarForChatScreen(
            profile = ChatPreviewData.sampleSubscriber,
            onBack = {},
            menuViewState = ChatPreviewData.inactiveStageState,
            audioBarAnimating = ChatPreviewData.booleanState,
            uiActions = ChatAppBarUiActions.DEFAULT
        )
    }

    /**
     * Material3 Text and Icon take their default colour from LocalContentColor, so providing
     * onSurface here colours the app bar contents that do not set their own colour.
     */
    val themedText: @Composable () -> Unit = {
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
            chatScaffold()
        }
    }

    val subscriberScaffold: @Composable () -> Unit = {
        FragmentChatComposables.AppBarForChatScreen(
            profile = ChatPreviewData.sampleSubscriber,
            onBack = {},
            // Preview with the block/unblock action already applied
            menuViewState = ChatPreviewData.inactiveStageState.apply {
                // apply calls updateBlockUnblockAction on the object returned by
                // inactiveStageState, then passes that same object on as the menu state. This runs
                // each time the lambda composes.
                updateBlockUnblockAction(ViewStateHolder.StatefulMenuActionViewState(true, true))
            },
            audioBarAnimating = ChatPreviewData.booleanState,
            uiActions = ChatAppBarUiActions.DEFAULT
        )
    }

    val themedSubtitle: @Composable () -> Unit = {
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
            subscriberScaffold()
        }
    }

    /**
     * Pairs the sample group with the active stage state.
     */
    val groupScaffold: @Composable () -> Unit = {
        FragmentChatComposables.AppBarForChatScreen(
            profile = ChatPreviewData.sampleGroup,
            onBack = {},
            menuViewState = ChatPreviewData.activeStageState,
            audioBarAnimating = ChatPreviewData.booleanState,
            uiActions = ChatAppBarUiActions.DEFAULT
        )
    }

    val themedSubtitleIcon: @Composable () -> Unit = {
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
            groupScaffold()
        }
    }

    /**
     * copy keeps every other field of the sample group and replaces only name and description,
     * giving a long name that includes non-ASCII characters.
     */
    val groupNameScaffold: @Composable () -> Unit = {
        FragmentChatComposables.AppBarForChatScreen(
            profile = ChatPreviewData.sampleGroup.copy(
                name = "Group \uD83E\uDEE7\uD83E\uDEB8\uD83E\uDEB7 Name Long",
                description = ""
            ),
            onBack = {},
            menuViewState = ChatPreviewData.activeStageState,
            audioBarAnimating = ChatPreviewData.booleanState,
            uiActions = ChatAppBarUiActions.DEFAULT
        )
    }

    /**
     * Same onSurface wrapping as themedText, applied to the long-name group bar.
     */
    val themedTitleIcon: @Composable () -> Unit = {
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
            groupNameScaffold()
        }
    }
}
