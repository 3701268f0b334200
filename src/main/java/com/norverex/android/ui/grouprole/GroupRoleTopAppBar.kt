/*
 * Draws the top bar for a group role screen: the role name on one ellipsized line, a back button,
 * and an action button that opens a role description bottom sheet. A remembered flag local to the
 * actions slot controls the sheet. The action button sets the flag to true, and while it is true
 * the sheet is shown and the analytics callback receives the role name.
 */
package com.norverex.android.ui.grouprole

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.ui.group.grouprole.ManageRoleScreenDefault

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupRoleTopAppBar(
    onBackPress: () -> Unit,
    role: GroupRole,
    analyticsEvent: (String) -> Unit
) {
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = ManageRoleScreenDefault.appBarBackgroundColor
    )

    TopAppBar(
        title = {
            Text(
                text = role.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        navigationIcon = {
            IconButton(
                onClick = remember(onBackPress) { { onBackPress() } },
                content = GroupRoleTopAppBarSingletons.topAppBarIconContent
            )
        },
        actions = {
            val isMenuOpen = remember { mutableStateOf(false) }
            if (isMenuOpen.value) {
                // Runs in an effect, so it fires once each time the sheet opens.
                LaunchedEffect(Unit) {
                    analyticsEvent(role.name)
                }
                // Dismissing toggles the flag back to false, which removes the sheet and lets the
                // effect run again on the next open.
                RoleDescriptionBottomSheet(
                    roleViewState = role,
                    onDismiss = remember { { isMenuOpen.value = !isMenuOpen.value } }
                )
            }

            IconButton(
                onClick = remember { { isMenuOpen.value = true } },
                content = GroupRoleTopAppBarSingletons.topAppBarActionContent
            )
        },
        colors = colors
    )
}
