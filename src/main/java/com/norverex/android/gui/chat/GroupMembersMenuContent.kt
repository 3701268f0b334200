/*
 * Renders a text-only icon button that calls the supplied callback when clicked, with the label
 * centred in a box that has a small end gap.
 */
package com.norverex.android.gui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norverex.android.ui.theme.AppDimens

internal class GroupMembersMenuContent(private val onClick: () -> Unit, private val label: String) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = this.onClick
        ) {
            // The end padding keeps the label clear of the button's trailing edge, and centring
            // keeps a short label in the middle of the button.
            Box(
                modifier = Modifier.Companion.padding(end = AppDimens.Gaps.tiny),
                contentAlignment = Alignment.Companion.Center
            ) {
                Text(
                    text = label
                )
            }
        }
    }
}
