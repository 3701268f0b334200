/*
 * Renders the screen for one selected group role, drawing nothing until the contract's selected
 * role summary flow holds a non-null view state. Once a state is present, it reports the role name
 * to the contract and builds a scaffold. The scaffold's top bar goes back through the navigation
 * object and forwards role names from its analytics callback to the contract. The body switches
 * between an editable and a read-only role view, based on the contract's filteredMembers boolean
 * flow.
 */
package com.norverex.android.ui.group.grouprole

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.norverex.android.group.grouprole.presentation.GroupRoleContract
import com.norverex.android.group.grouprole.presentation.GroupRoleNavigation
import com.norverex.android.group.grouprole.presentation.GroupRoleSummaryViewState
import com.norverex.android.ui.grouprole.GroupRoleTopAppBar

@Composable
fun ManageGroupRoleScreen(
    navigationViewModel: GroupRoleNavigation,
    groupRoleViewModel: GroupRoleContract,
) {
    // A null summary renders nothing at all, so neither the effect nor the scaffold exists until
    // the flow emits a state.
    groupRoleViewModel.selectedRoleSummary.collectAsState().value?.let { viewState: GroupRoleSummaryViewState ->

        LaunchedEffect(viewState.role.name) {
            // Keyed on the role name, this runs on first composition and again only when the name
            // changes, not on every recomposition.
            groupRoleViewModel.addRoleToSubscriber("channel profile", viewState.role.name)
        }

        Scaffold(
            modifier = Modifier,
            topBar = {
                GroupRoleTopAppBar(
                    onBackPress = navigationViewModel::onBackClicked,
                    role = viewState.role,
                    analyticsEvent = { roleName ->
                        groupRoleViewModel.addSubscriberByName(
                            "channel profile",
                            roleName
                        )
                    }
                )
            }
        ) { paddingValues ->
            if (groupRoleViewModel.filteredMembers.collectAsState().value) {
                // A true filteredMembers value selects the manage view, which also receives the
                // navigation object. Both branches pad by the scaffold's insets.
                ManageRoleContent(
                    navigationViewModel = navigationViewModel,
                    groupRolesViewModel = groupRoleViewModel,
                    modifier = Modifier.padding(paddingValues),
                )
            } else {
                // Otherwise the read-only view is shown, and its back callback wraps onBackClicked
                // in a lambda.
                ViewRoleContent(
                    groupRolesViewModel = groupRoleViewModel,
                    onBackPress = {
                        navigationViewModel.onBackClicked()
                    },
                    modifier = Modifier.padding(paddingValues)
                )
            }
        }
    }
}
