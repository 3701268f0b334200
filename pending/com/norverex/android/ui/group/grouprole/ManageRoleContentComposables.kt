/*
 * Holds prebuilt composable lambdas for role-management slots: a bottom sheet drag handle, primary
 * and secondary option labels with matching icons, an empty slot, and a dialog action label. Each
 * lambda is a property of a singleton object, so every caller reuses one instance instead of
 * building a new lambda on each recomposition.
 */
package com.norverex.android.ui.group.grouprole

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import o.a_2
import o.j_2

object ManageRoleContentComposables {

    /**
     * The opt-in is required because BottomSheetDefaults.DragHandle is experimental in Material 3;
     * the lambda renders the drag handle itself.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    val progressIndicatorLambda: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() }

    val labelTextLambda: @Composable () -> Unit = {
        Text(stringResource(StringResources.manageRolePrimaryOption))
    }

    /**
     * The content description uses the same string as labelTextLambda.
     */
    val leadingIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = a_2.a(ThemeAccessors.icons()),
            contentDescription = stringResource(StringResources.manageRolePrimaryOption)
        )
    }

    val supportingTextLambda: @Composable () -> Unit = {
        Text(stringResource(StringResources.manageRoleSecondaryOption))
    }

    /**
     * Paired with supportingTextLambda through the shared secondary option string.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = j_2.a(ThemeAccessors.icons()),
            contentDescription = stringResource(StringResources.manageRoleSecondaryOption),
        )
    }

    // Content that intentionally renders nothing
    val emptyLambda: @Composable () -> Unit = {}

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons such as TextButton, so
     * this can be passed directly.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.manageRoleDialogAction))
    }
}
