/*
 * Renders a confirm button's label as plain text with default styling, taking the caller's row
 * scope.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ConfirmationDialogConfirmLabel(scope: RowScope, label: String) {
    Text(text = label)
}
