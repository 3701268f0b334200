/*
 * Shows the empty chat list screen that matches the chat filter currently held by the view model.
 * The filter is observed as Compose state, so changing it recomposes this screen and swaps the
 * title, message and button text, while every branch keeps the same illustration. Each button
 * starts a different screen using the composition's Context: discovery for the group-and-private
 * and group filters, groups for the private filter, and a preferences page for requests.
 */
package com.norverex.android.ui.chats

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import filters.ChatFilter

import com.norverex.android.R
import com.norverex.android.chats.presentation.ChatsViewModel
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.preferences.ActivityPreferences
import com.norverex.android.ui.component.ButtonInfo
import com.norverex.android.ui.component.EmptyState

@Composable
fun ChatsEmptyState(
    viewModel: ChatsViewModel,
    modifier: Modifier = Modifier,
    background: Color = MaterialTheme.colorScheme.surface
) {
    // Without an initial value, collectAsState starts from the flow's current value and updates on
    // every emission, so the first frame already shows the right branch.
    val filter by viewModel.filter.collectAsState()
    val context = LocalContext.current

    // Inside this block, anything reading LocalContentColor receives the background parameter,
    // which defaults to the theme's surface colour.
    CompositionLocalProvider(LocalContentColor provides background) {
        // Only four filter values have a screen; any other value falls through to the else branch,
        // and nothing is drawn.
        when (filter) {
            ChatFilter.GROUP_AND_PM -> {
                EmptyState(
                    modifier = modifier,
                    title = stringResource(R.string.groupAndPmTitle),
                    message = stringResource(R.string.groupAndPmSubtitle),
                    iconRes = R.drawable.img_empty_chats,
                    button = ButtonInfo(stringResource(R.string.groupAndPmButton)) {
                        ActivityMain.startDiscover(context)
                    }
                )
            }

            ChatFilter.GROUP -> {
                EmptyState(
                    modifier = modifier,
                    title = stringResource(R.string.groupTitle),
                    message = stringResource(R.string.groupSubtitle),
                    iconRes = R.drawable.img_empty_chats,
                    button = ButtonInfo(stringResource(R.string.groupButton)) {
                        ActivityMain.startDiscover(context)
                    }
                )
            }

            ChatFilter.PM -> {
                EmptyState(
                    modifier = modifier,
                    title = stringResource(R.string.pmTitle),
                    message = stringResource(R.string.pmSubtitle),
                    iconRes = R.drawable.img_empty_chats,
                    button = ButtonInfo(stringResource(R.string.pmButton)) {
                        ActivityMain.startGroups(context)
                    }
                )
            }

            ChatFilter.REQUESTS -> {
                EmptyState(
                    modifier = modifier,
                    title = stringResource(R.string.requestsTitle),
                    message = stringResource(R.string.requestsSubtitle),
                    iconRes = R.drawable.img_empty_chats,
                    button = ButtonInfo(stringResource(R.string.requestsButton)) {
                        // The page index passed with the context picks which preferences page the
                        // created intent points at.
                        val intent =
                            ActivityPreferences.createIntent(
                                context,
                                ActivityPreferences.pmFilterPageIndex
                            )
                        // The context was captured from LocalContext during composition and is
                        // used here when the button is clicked.
                        context.startActivity(intent)
                    }
                )
            }

            else -> Unit
        }
    }
}
