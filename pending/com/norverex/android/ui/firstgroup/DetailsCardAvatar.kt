/*
 * Shows the group name from the view state, with a verification icon driven by the group's
 * verified flag. Medium spacing pads all four sides.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.norverex.android.firstgroup.presentation.ViewState
import com.norverex.android.ui.component.group.groupNameWithVerificationIcon
import com.norverex.android.ui.theme.AppDimens

@Composable
internal fun DetailsCardAvatar(
    viewState: ViewState
) {
    groupNameWithVerificationIcon(
        name = viewState.group.name,
        isVerified = viewState.group.verified,
        modifier = Modifier.Companion
            .padding(AppDimens.Spacings.medium),
    )
}
