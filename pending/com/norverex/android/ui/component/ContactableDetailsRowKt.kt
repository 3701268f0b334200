package com.norverex.android.ui.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.norverex.android.ui.composable.AdminStatusIcon
import com.norverex.android.ui.composable.OnlineState
import com.norverex.android.ui.theme.AppDimens
import com.norverex.core.constants.UserStatuses.UserStatus

/**
 * Row that shows a contactable's details.
 *
 * @param modifier Modifier
 * @param contentColor Text and status icon color. Unspecified uses the local content color
 * @param onlineState If not null shows the online state icon
 * @param adminStatus If not null shows the admin status icon
 * @param name Name to display. Null displays an empty string
 * @param isBot Shows bot tag on the right if true
 * @param isAgent Shows agent tag on the right if true
 */
@Composable
fun ContactableDetailsRow(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    contentColor: Color = Color.Unspecified,
    onlineState: Int? = null,
    adminStatus: UserStatus? = null,
    name: String? = null,
    isBot: Boolean = false,
    isAgent: Boolean = false,
    isVolunteer: Boolean = false,
    isEntertainer: Boolean = false,
) {
    // Color.Unspecified means no override, so the color inherited from LocalContentColor is used
    // instead.
    val contentColorOrDefault = if (contentColor != Color.Unspecified) contentColor
    else LocalContentColor.current

    // Only the name is faded to medium alpha. The status tags below get the full
    // contentColorOrDefault.
    val contentTextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = contentColorOrDefault.copy(alpha = ContentAlpha.medium),
    )

    Row(
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // Icons are emitted only for non-null values, so absent ones take no space and add no gap.
        if (onlineState != null) {
            OnlineState(onlineState)
        }

        if (adminStatus != null) {
            AdminStatusIcon(adminStatus)
        }

        // Weight 1f makes the name fill the leftover width, which keeps the status tags at the
        // row's end. A long name stays on one line.
        Text(
            modifier = Modifier.weight(1f),
            text = name.orEmpty(),
            maxLines = 1,
            style = contentTextStyle,
        )

        contactableStatusIconRow(
            isBot = isBot,
            isAgent = isAgent,
            isVolunteer = isVolunteer,
            isEntertainer = isEntertainer,
            contentColor = contentColorOrDefault
        )
    }
}
