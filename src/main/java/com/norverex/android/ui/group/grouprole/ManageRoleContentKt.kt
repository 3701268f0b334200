/*
 * Renders the seat grid for a group role: a count of filled against maximum seats, one avatar tile
 * per role member and one empty tile for each remaining seat. ManageRoleContent collects the
 * selected role summary from the GroupRoleContract and, once it is non-null, hands it to Content.
 * It wires member taps to the contract and empty-seat taps to the navigation object's
 * onSearchClicked. Content keeps local state for the bottom sheet and the tapped member id, and
 * tapping a member opens AssignRoleBottomSheet, whose two actions close the sheet and then call
 * back into the contract. Two more flows from the contract drive an unassign dialog and a failure
 * dialog, and the failure dialog is dismissed through clearSearch.
 */
package com.norverex.android.ui.group.grouprole

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources
import com.norverex.android.group.grouprole.presentation.AssignErrorState
import com.norverex.android.group.grouprole.presentation.GroupRoleContract
import com.norverex.android.group.grouprole.presentation.GroupRoleNavigation
import com.norverex.android.group.grouprole.presentation.GroupRoleSummaryViewState
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.clickableWithRipple

@Composable
fun ManageRoleContent(
    navigationViewModel: GroupRoleNavigation,
    groupRolesViewModel: GroupRoleContract,
    modifier: Modifier,
) {
    // collectAsState keeps this subscribed while the composable is on screen; while the summary is
    // null the whole screen draws nothing.
    val groupRoleSummaryViewState = groupRolesViewModel.selectedRoleSummary.collectAsState().value
    groupRoleSummaryViewState?.let { viewState ->
        Content(
            unassignRequestState = groupRolesViewModel,
            summaryViewState = viewState,
            onSubscriberSelected = { groupRolesViewModel.onSubscriberSelected(it) },
            onSearchClicked = { navigationViewModel.onSearchClicked() },
            modifier = modifier,
        )
    }
}

@Composable
private fun Content(
    unassignRequestState: GroupRoleContract,
    summaryViewState: GroupRoleSummaryViewState,
    onSubscriberSelected: (Long) -> Unit,
    modifier: Modifier,
    onSearchClicked: () -> Unit,
) {
    // Held with remember, not rememberSaveable, so a configuration change such as rotation closes
    // the sheet.
    var isBottomSheetShowing by remember { mutableStateOf(false) }
    // -1L marks that no member has been tapped yet; the sheet can only open after a tile tap has
    // stored a real member id here.
    var clickedSubscriberId by remember { mutableStateOf(-1L) }

    if (isBottomSheetShowing) {
        // The trailing lambda is the sheet's onDismiss, so any way of closing the sheet, including
        // both of its actions, clears the flag.
        AssignRoleBottomSheet(unassignRequestState, clickedSubscriberId, onSubscriberSelected, onSearchClicked) {
            isBottomSheetShowing = false
        }
    }

    // A true value from the observeSearchResults flow shows the unassign dialog, using the same
    // title, message and confirm strings that the bottom sheet uses.
    if (unassignRequestState.observeSearchResults().collectAsState().value) {
        UnassignMemberDialog(
            unassignRequestState,
            stringResource(id = StringResources.unassignDialogTitle),
            stringResource(id = StringResources.unassignDialogMessage),
            stringResource(id = StringResources.unassignDialogConfirm)
        )
    }

    // A null value means no error; a non-null state still shows the dialog only while its
    // showDialog flag is set.
    unassignRequestState.observeRoleMembers().collectAsState().value?.let { errorMessage ->
        if (errorMessage.showDialog) {
            AssignGroupRoleFailDialog(errorMessage, unassignRequestState)
        }
    }

    // The caller's modifier is applied after the fixed width and padding, so any padding it adds
    // sits inside the medium spacing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppDimens.Spacings.medium)
            .then(modifier),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large),
        horizontalAlignment = Alignment.Start,
    ) {

        val subscribers = summaryViewState.subscribersList

        // Filled seats come from the member list size and the limit from maxSeats, for example 3
        // members of 5 seats passes "3" and "5" to the format string.
        Text(
            stringResource(
                id = StringResources.seatsCountFormat,
                subscribers.size.toString(),
                summaryViewState.maxSeats.toString()
            ),
            modifier = Modifier.padding(top = AppDimens.Spacings.small, bottom = AppDimens.Spacings.medium),
            style = MaterialTheme.typography.bodyMedium
        )

        val configuration = LocalConfiguration.current
        // Keyed on orientation, so the tile size is recomputed only when the device rotates: 72dp
        // in landscape and 64dp otherwise.
        val adaptiveCellSize = remember(configuration.orientation) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                72
            } else {
                64
            }.dp
        }

        // Remaining seats up to the maximum are shown as empty placeholders
        val seatCount = (summaryViewState.maxSeats - subscribers.size).coerceAtLeast(0)

        // Each column is at least the tile size plus small spacing on both sides, for example 64dp
        // plus twice the small spacing in portrait; the grid fits as many such columns as the
        // width allows.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = adaptiveCellSize + AppDimens.Spacings.small * 2f),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = AppDimens.Spacings.small),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium * 2f),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium * 2f),
        ) {
            // Items are keyed by position, so members keep the order of subscribersList.
            items(subscribers) { member ->
                AssignedSeat(
                    member = member,
                    onSubscriberSelected = { id ->
                        clickedSubscriberId = id
                        isBottomSheetShowing = !isBottomSheetShowing
                    }
                )
            }

            // With 2 members and 5 maxSeats this adds 3 placeholder items; when members exceed
            // maxSeats, seatCount was clamped to 0 and none are added.
            repeat(seatCount) {
                item {
                    DefaultSeat(onSearchClicked = onSearchClicked)
                }
            }
        }
    }
}

@Composable
private fun DefaultSeat(
    onSearchClicked: () -> Unit,
) {
    // Every empty seat triggers the same search navigation that the sheet's first action ends
    // with.
    Column(
        modifier = Modifier.clickableWithRipple { onSearchClicked() },
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Icon in a circular background
        Box(
            modifier = Modifier
                .size(AppDimens.ComponentSizes.rowHeight)
                .background(
                    color = SeatColors.defaultSeatBackground,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = ThemeAccessors.userProminentSecondary,
                contentDescription = null,
                modifier = Modifier.size(AppDimens.Paddings.large),
            )
        }

        // Empty seat text
        Text(
            text = stringResource(id = StringResources.emptySeatLabel),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun AssignedSeat(
    member: GroupRoleSummaryViewState.RoleMember,
    onSubscriberSelected: (Long) -> Unit,
) {
    Column(
        modifier = Modifier.clickableWithRipple { onSubscriberSelected(member.id) },
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // isFemale is fixed to false for every member, and the member's onlineState is passed
        // through as the avatar's statusCode.
        Avatar(
            size = AppDimens.ComponentSizes.rowHeight,
            id = member.id,
            isFemale = false,
            avatarUrl = member.avatarUrl,
            statusCode = member.onlineState,
        )

        // TextDirection.Content lets the name's own characters decide between left-to-right and
        // right-to-left layout.
        Text(
            text = member.name,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(textDirection = TextDirection.Content),
        )
    }
}


@Composable
private fun AssignGroupRoleFailDialog(errorState: AssignErrorState, unassignRequestState: GroupRoleContract) {
    // The dialog has no confirm action; both tapping outside and the dismiss button call
    // clearSearch, and the dialog stays up until the contract's error state stops asking for it.
    AlertDialog(
        onDismissRequest = { unassignRequestState.clearSearch() },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = { unassignRequestState.clearSearch() }) {
                Text(
                    text = stringResource(StringResources.dismissLabel)
                )
            }
        },
        title = {
            Text(
                stringResource(errorState.errorMessageTitleResourceId),
                style = MaterialTheme.typography.titleMedium
            )
        },
        text = {
            Text(
                stringResource(errorState.errorDialogMessageResourceId),
                style = MaterialTheme.typography.bodyMedium,
            )
        },
    )
}


/**
 * Modal sheet of actions for the member whose id was tapped in the grid; the drag handle is
 * replaced by a title label, and every action closes the sheet before calling out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AssignRoleBottomSheet(
    unassignRequestState: GroupRoleContract,
    selectedSubscriberId: Long,
    onSubscriberSelected: (Long) -> Unit,
    onSearchClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState()
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        dragHandle = {
            Text(text = stringResource(id = StringResources.unassignDialogTitle), style = MaterialTheme.typography.labelLarge)
        }

    ) {
        // navigationBarsPadding keeps the last row clear of the system navigation bar.
        Column(
            modifier = Modifier.navigationBarsPadding(),
            horizontalAlignment = Alignment.Start,
        ) {
            ListItem(
                headlineContent = {
                    Text(text = stringResource(StringResources.unassignDialogConfirm))
                },
                modifier = Modifier.clickable {
                    // The order matters here: the sheet is closed first, then onGroupSelected
                    // receives the tapped member's id, and only then does navigation to search
                    // start.
                    onDismiss()
                    unassignRequestState.onGroupSelected(selectedSubscriberId)
                    onSearchClicked()
                },
                leadingContent = {
                    Icon(
                        Icons.Filled.GroupAdd,
                        contentDescription = null
                    )
                }
            )

            ListItem(
                headlineContent = {
                    Text(text = stringResource(StringResources.unassignDialogMessage))
                },
                modifier = Modifier.clickable {
                    // This closes the sheet and passes the tapped id to onSubscriberSelected,
                    // which ManageRoleContent forwards to the contract's onSubscriberSelected.
                    onDismiss()
                    onSubscriberSelected(selectedSubscriberId)
                },
                leadingContent = {
                    Icon(
                        ThemeAccessors.userPartnerSecondary,
                        contentDescription = null
                    )
                }
            )
        }
    }
}
