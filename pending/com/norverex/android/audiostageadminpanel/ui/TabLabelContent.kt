/*
 * Renders one tab label as text with small padding on every side, styled from the current
 * MaterialTheme typography.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norverex.android.ui.theme.AppDimens

@Composable
internal fun TabLabelContent(scope: ColumnScope, label: String) {
    // The spacing is read from the shared dimension set, not fixed here.
    Text(
        text = label,
        modifier = Modifier.padding(AppDimens.Spacings.small),
        style = MaterialTheme.typography.o()
    )
}
