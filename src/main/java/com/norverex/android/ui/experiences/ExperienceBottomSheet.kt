/*
 * Shows a modal bottom sheet while it is composed. The subscriber id and the expansion flag are
 * read from two state flows. The sheet lists the id in a formatted string, and dismissing it goes
 * to the caller's callback.
 */
package com.norverex.android.ui.experiences

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norverex.android.R
import com.norverex.android.common.presentation.AppActions
import com.norverex.android.experiences.GamingViewModel

import kotlinx.coroutines.flow.StateFlow

/**
 * The mini profile of the subscriber an experience asked to show, over the game.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExperienceBottomSheet(
    presentationState: StateFlow<Long?>,
    appActions: AppActions,
    overlayState: GamingViewModel.OverlayState,
    bottomSheetState: StateFlow<Boolean>,
    onDismiss: () -> Unit,
) {
    // A null id, meaning nothing has been asked to show yet, is printed as 0 in the text below.
    val subscriberId by presentationState.collectAsState()
    val expanded by bottomSheetState.collectAsState()
    // The collected flag goes to rememberModalBottomSheetState's first parameter, which, when
    // true, skips the partly expanded stop and opens the sheet fully.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(expanded)) {
        Text(stringResource(R.string.experience_mini_profile, subscriberId ?: 0L), Modifier.padding(16.dp))
    }
}
