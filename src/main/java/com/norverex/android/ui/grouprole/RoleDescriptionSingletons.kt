/*
 * Keeps one shared composable lambda that draws Material 3's default bottom sheet drag handle,
 * which needs the experimental opt-in.
 */
package com.norverex.android.ui.grouprole

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

internal object RoleDescriptionSingletons {

    @OptIn(ExperimentalMaterial3Api::class)
    val roleDescriptionContent: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

}
