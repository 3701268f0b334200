/*
 * Renders a dismiss button's label as plain text with default styling, taking the caller's row
 * scope.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ConfirmationDialogDismissLabel(scope: RowScope, label: String) {
    Text(text = label)
}
