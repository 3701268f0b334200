/*
 * Shows the members of the selected group role as a scrollable list. ViewRoleContent collects the
 * role summary from the GroupRoleContract state flow and passes a non-null value to the private
 * Content. Content draws a title, then one tappable row per subscriber that opens that contact's
 * profile. When the summary is null nothing is drawn. When the subscriber list is empty, Content
 * calls onBackPress instead of showing a list.
 */
package com.norverex.android.ui.group.grouprole

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.R
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.group.grouprole.presentation.GroupRoleContract
import com.norverex.android.group.grouprole.presentation.GroupRoleSummaryViewState
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.clickableWithRipple

@Composable
private fun Content(
state: GroupRoleSummaryViewState,
modifier: Modifier = Modifier,
onBackPress: () -> Unit
) {
// The context is read here, during composition, because the click lambda below runs outside
// composition, where LocalContext cannot be read.
val context = LocalContext.current
Column(
modifier = Modifier
.fillMaxWidth()
.background(
MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.Elevations.medium),
MaterialTheme.shapes.small
)
.padding(
horizontal = AppDimens.Spacings.medium,
vertical = AppDimens.Spacings.medium + AppDimens.Spacings.small
)
.then(modifier),
verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium * 2),
horizontalAlignment = Alignment.Start
) {
Text(
text = stringResource(R.string.role_members_title).uppercase()
)
// Nothing left to show for this role, so leave the screen
if (state.subscribersList.isEmpty()){
// This runs as an effect, so it fires once while the list stays empty, not on every recomposition.
LaunchedEffect(Unit) {
onBackPress()
}
}else{
LazyColumn(
state = rememberLazyListState(),
verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large)
) {
items(state.subscribersList) { item ->
Row(
modifier = Modifier
.fillMaxWidth()
.clickableWithRipple {
// Each tap opens the profile for this row's id, passing the fixed string "group_profile".
ProfileNavigator.openContactProfile(
context,
ContactableIdentifier(item.id, false),
"group_profile"
)
},
horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
verticalAlignment = Alignment.CenterVertically
){
Avatar(
AppDimens.ComponentSizes.tileSize,
item.id,
false,
item.avatarUrl,
statusCode = item.onlineState,
)
Column(
verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
horizontalAlignment = Alignment.Start
){
// TextDirection.Content takes the direction from the name's own characters, so a right-to-left
// name lays out right-to-left even in a left-to-right UI.
Text(
text = item.name,
maxLines = 1,
overflow = TextOverflow.Ellipsis,
style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Content)
)
// The id gets a leading hash, so an id of 42 shows as "#42", faded to medium alpha under the name.
Text(
text = "#" + item.id,
modifier = Modifier.alpha(ContentAlpha.medium),
maxLines = 1,
overflow = TextOverflow.Ellipsis,
style = MaterialTheme.typography.bodySmall
)
}
}
}
}
}
}
}

@Composable
fun ViewRoleContent(
groupRolesViewModel: GroupRoleContract,
onBackPress: () -> Unit,
modifier: Modifier
) {
// collectAsState recomposes this function each time a new summary is emitted.
val state by groupRolesViewModel.selectedRoleSummary.collectAsState()
// A null summary returns before any layout, so nothing is drawn until a non-null summary arrives.
val roleState = state ?: return
Column(
modifier = Modifier
.padding(
horizontal = AppDimens.Spacings.medium,
vertical = AppDimens.Spacings.medium + AppDimens.Spacings.small
)
.then(modifier),
horizontalAlignment = Alignment.Start
) {
Content(state = roleState, onBackPress = { onBackPress() })
}
}
