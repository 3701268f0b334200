/*
 * Fills a ComposeView on the user profile screen with a themed channel-roles section driven by the
 * view model's subscriber-roles flow. Collection starts from an empty list, so nothing renders
 * until roles arrive. Once roles are present, the view model is told to add the member, and
 * tapping a role opens the role summary through the given launcher.
 */
package com.norverex.android.gui.userprofile

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.group.grouprole.ActivitySubscriberRoleSummary
import com.norverex.android.group.grouprole.presentation.GroupRoleContract
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.group.component.GroupProfileSection
import com.norverex.android.ui.group.component.GroupProfileSectionTitle
import com.norverex.android.ui.user.grouprole.SubscriberRolesContent

internal fun UserProfileFragment.setupChannelRolesSection(
    composeView: ComposeView,
    launcher: ActivityResultLauncher<Intent>,
    userId: Long,
    viewModel: GroupRoleContract
) {
    composeView.setThemedContent {
        val context = LocalContext.current
        val viewState by viewModel.subscribersRoles.collectAsState(initial = emptyList())
        // The section is only shown when the user holds roles in at least one channel
        if (viewState.isNotEmpty()) {
            // Keyed on userId, so onAddMember runs when the section enters composition and again
            // only if userId changes, not on every recomposition.
            LaunchedEffect(userId) {
                viewModel.onAddMember(userId)
            }
            Column {
                GroupProfileSectionTitle(title = stringResource(StringResources.channel_roles_title))
                GroupProfileSection {
                    SubscriberRolesContent(
                        displayItem = viewState,
                        onClick = { index ->
                            ActivitySubscriberRoleSummary.launch(context, launcher, userId, index)
                        }
                    )
                }
            }
        }
    }
}
