/*
 * Shows a raised-hands list element's badge as plain text inside a row.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norverex.android.audiostageadminpanel.presentation.RaisedHandsListElement

@Composable
internal fun UserItemBadgeText(scope: RowScope, element: RaisedHandsListElement) {
    // toString() turns whatever type badgeText holds into the displayed string.
    Text(text = element.badgeText.toString())
}
