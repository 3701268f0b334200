/*
 * Shows a confirmation dialog in which every exit path clears the contract's selection. Only the
 * confirm button also calls onRefresh, and it does so first.
 */
package com.norverex.android.ui.group.grouprole

import androidx.compose.material.TextButton
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norverex.android.group.grouprole.presentation.GroupRoleContract

@Composable
fun UnassignMemberDialog(
    viewModel: GroupRoleContract,
    confirmButtonText: String,
    dismissButtonText: String,
    title: String,
    message: String? = null,
) {
    // Tapping outside, pressing back, or pressing the dismiss button all take the same clear-only
    // path. Confirm runs onRefresh before onClearSelection.
    AlertDialog(
        onDismissRequest = { viewModel.onClearSelection() },
        confirmButton = {
            TextButton(onClick = {
                viewModel.onRefresh()
                viewModel.onClearSelection()
            }
            ) { Text(confirmButtonText) }
        },
        dismissButton = {
            TextButton(onClick = { viewModel.onClearSelection() }) { Text(dismissButtonText) }
        },
        title = { Text(title, style = MaterialTheme.typography.titleMedium) },
        text = {
            if (message != null) {
                // With a null message the text slot composes empty, leaving only the title and the
                // buttons.
                Text(message, style = MaterialTheme.typography.bodyMedium)
            }
        },
    )
}
