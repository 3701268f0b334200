/*
 * Shows a role summary screen: a top bar for the role, then a rounded card listing the groups in
 * viewState.groupIdList. SubscriberViewRoleContent builds the Scaffold and reads
 * viewModel.currentSubscriber as a boolean that decides whether each group row gets a close
 * button. Content reads two more boolean flows from the same view model: one decides whether the
 * resign dialog is shown, the other whether the dialog has a note. Tapping a row opens that
 * group's contact profile. Tapping its close button sends the group id through onUnassignMember up
 * to onResignFromGroupRole.
 */
package com.norverex.android.ui.user.grouprole

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.DrawableResources
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.group.grouprole.presentation.GroupRoleContract
import com.norverex.android.group.grouprole.presentation.SubscriberRoleSummaryViewState
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.group.grouprole.UnassignMemberDialog
import com.norverex.android.ui.grouprole.GroupRoleTopAppBar
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.clickableWithRipple
import java.util.Locale

/**
 * Hosts the role summary inside a Scaffold and forwards back presses, analytics calls and resign
 * requests to the caller's lambdas without changing them.
 */
@Composable
fun SubscriberViewRoleContent(
    viewState: SubscriberRoleSummaryViewState,
    viewModel: GroupRoleContract,
    topBarBackPressed: () -> Unit,
    onResignFromGroupRole: (Long) -> Unit,
    analyticsEventRoleDescription: (String, String) -> Unit
) {
    // collectAsState recomposes this screen each time currentSubscriber emits, so the close
    // buttons appear or vanish as the flag changes.
    val isRoleGranted by viewModel.currentSubscriber.collectAsState()

    // The Scaffold's paddingValues are applied before the screen's own padding, so the content
    // starts below the top bar instead of under it.
    Scaffold(
        modifier = Modifier,
        topBar = {
            GroupRoleTopAppBar(
                onBackPress = { topBarBackPressed() },
                role = viewState.role,
                analyticsEvent = { roleName ->
                    analyticsEventRoleDescription("user profile", roleName)
                }
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(
                    horizontal = AppDimens.Paddings.medium,
                    vertical = AppDimens.Paddings.medium + AppDimens.Paddings.small
                )
        ) {
            // The id passed up here is the tapped row's roleGroup.id, taken from the IconButton in
            // Content.
            Content(isRoleGranted, viewState, viewModel) { roleId ->
                onResignFromGroupRole(
                    roleId
                )
            }
        }
    }
}

/**
 * Draws the optional resign dialog and the group card, and decides per row whether a close button
 * is shown.
 */
@Composable
private fun Content(
    roleGranted: Boolean,
    viewState: SubscriberRoleSummaryViewState,
    viewModel: GroupRoleContract,
    onUnassignMember: (Long) -> Unit,
) {
    // The context is read here during composition because the row's click lambda runs later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // actively observe the value of the hidden flag
    val roleHidden by viewModel.filteredMembers.collectAsState()

    // While this value is true the dialog stays in composition. Once it turns false, the next
    // recomposition removes the dialog.
    val showResignDialog by viewModel.observeSearchResults().collectAsState()

    // if showResignDialog is true then the dialog will be shown else will not be shown
    if (showResignDialog) {
        // The note is shown only while roleHidden is false. When it is true the dialog gets a null
        // message.
        val note = if (!roleHidden) stringResource(StringResources.resign_role_note) else null
        UnassignMemberDialog(
            viewModel = viewModel,
            title = stringResource(StringResources.resign_role_title),
            dismissButtonText = stringResource(StringResources.cancel),
            confirmButtonText = stringResource(StringResources.resign_role_confirm),
            message = note,
        )
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.Elevations.small),
                MaterialTheme.shapes.extraLarge
            )
            .padding(
                horizontal = AppDimens.Paddings.medium,
                vertical = AppDimens.Paddings.medium + AppDimens.Paddings.small
            ),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium * 2)
    ) {
        // Locale.ROOT keeps the uppercasing the same on every device, so locale rules such as
        // Turkish dotted i do not change the title.
        Text(text = stringResource(StringResources.role_groups_title).uppercase(Locale.ROOT))

        // displays the actual content
        LazyColumn(
            state = rememberLazyListState(),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.large),
        ) {
            // Each entry in groupIdList becomes one row, so an empty list leaves just the title in
            // the card.
            items(viewState.groupIdList) { roleGroup ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableWithRipple {
                            // The profile is opened with the same id and true flag that the Avatar
                            // below receives for this row.
                            ProfileNavigator.openContactProfile(context, ContactableIdentifier(roleGroup.id, true), null)
                        },
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Avatar(
                        AppDimens.ComponentSizes.avatarSmall,
                        roleGroup.id,
                        true,
                        roleGroup.icon
                    )
                    // weight(1f) gives this column all the width left after the avatar, so the
                    // close button, when shown, sits at the end of the row.
                    Column(
                        modifier = Modifier.weight(1.0f),
                        verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small)
                    ) {
                        CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.bodyLarge) {
                            GroupNameWithVerificationIcon(roleGroup.name, roleGroup.verificationTier)
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small)
                        ) {
                            // A group id of 42 shows as "#42", limited to one line and cut with an
                            // ellipsis if it is too long.
                            Text(
                                text = "#" + roleGroup.id,
                                modifier = Modifier.alpha(ContentAlpha.medium),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodySmall
                            )
                            // The premium icon is added only for groups whose premium flag is set.
                            // Otherwise the id text is the only item in this row.
                            if (roleGroup.premium) {
                                Icon(
                                    painter = painterResource(DrawableResources.ic_premium),
                                    contentDescription = stringResource(StringResources.premium_icon_description),
                                    modifier = Modifier.size(AppDimens.Gaps.medium),
                                    tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
                                )
                            }
                        }
                    }
                    // The close button is shown only while the collected currentSubscriber value
                    // is true. Otherwise rows can only be tapped to open the profile.
                    if (roleGranted) {
                        IconButton(
                            onClick = { onUnassignMember(roleGroup.id) }
                        ) {
                            // The icon has no content description, so accessibility services get
                            // no label for it from this Icon.
                            Icon(imageVector = Icons.Default.Close, contentDescription = null)
                        }
                    }
                }
            }
        }
    }
}
