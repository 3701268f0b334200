/*
 * Renders the crew members as a lazy vertical list with medium gaps. The items are read from a
 * Compose State, so an update to that state redraws the list. Each row passes the member's id to
 * the click callback.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.norverex.android.group.members.presentation.MemberListItem
import com.norverex.android.ui.theme.AppDimens

/** The crew chip's list: the members holding a group role, each opening its member as the other lists do. */
@Composable
internal fun CrewMembersList(
    crewMembers: State<List<MemberListItem.MemberViewState>?>,
    onCrewMemberClicked: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxSize comes before the caller's modifier, so the caller's size and padding act inside
    // a list that already fills its space.
    LazyColumn(
        modifier = Modifier.fillMaxSize().then(modifier),
        contentPadding = PaddingValues(vertical = AppDimens.Gaps.medium),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
    ) {
        // A null value shows an empty list. Keying on the id keeps each row's identity and scroll
        // position when the list updates; duplicate ids would break this, because keys must be
        // unique.
        items(crewMembers.value.orEmpty(), key = { it.id }) { member ->
            MemberItem(
                member,
                Modifier.padding(horizontal = AppDimens.Spacings.small).clickable { onCrewMemberClicked(member.id) },
                onCrewMemberClicked,
            )
        }
    }
}
