/*
 * Shows an alert dialog whose title is a formatted string holding the page name, collected from
 * the modal state's flow. Its single button and an outside dismissal both call the same callback.
 */
package com.norverex.android.ui.experiences

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource

import com.norverex.android.R
import com.norverex.android.experiences.GamingViewModel

/**
 * The suggested gaming channels of the page an experience named, over the game.
 */
@Composable
fun ExperienceModal(modalState: GamingViewModel.ModalState, onDismiss: () -> Unit) {
    // Collecting the page name as state retitles the open dialog when the name changes.
    val pageName by modalState.pageName().collectAsState()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text(stringResource(R.string.experience_close)) } },
        title = { Text(stringResource(R.string.experience_suggested_channels, pageName)) },
    )
}
