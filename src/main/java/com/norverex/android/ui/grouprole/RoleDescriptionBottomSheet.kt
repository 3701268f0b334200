/*
 * Shows a group role's name and description in a modal bottom sheet with a drag handle. Any
 * dismiss request is forwarded to onDismiss, so the caller decides when the sheet stops being
 * shown. The content scrolls, so a long description stays reachable.
 */
package com.norverex.android.ui.grouprole

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.ui.theme.AppDimens

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RoleDescriptionBottomSheet(roleViewState: GroupRole, onDismiss: () -> Unit) {
    // Remembered so the sheet keeps its state while its content recomposes.
    val sheetState = rememberModalBottomSheetState()
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Brings AppDimens.Spacings into scope so that medium below resolves to its spacing value;
        // the gap between the two texts comes from AppDimens.Gaps instead.
        with(AppDimens.Spacings) {
            // The scroll modifier comes before the paddings, so the padding is part of the
            // scrolled content. The navigation bar inset is applied last, which keeps the end of a
            // long description above the system bar.
            Column(
                verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                modifier = Modifier
                    .wrapContentHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = medium)
                    .padding(bottom = medium)
                    .navigationBarsPadding()
            ) {
                // The role name uses titleLarge, so it stands out above the bodyMedium
                // description.
                Text(
                    text = roleViewState.name,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    text = roleViewState.description,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
