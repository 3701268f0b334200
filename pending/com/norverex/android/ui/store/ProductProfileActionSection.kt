/*
 * Composable that delegates the action section to showTrailingIcon, passing the recipient
 * unchanged.
 */
package com.norverex.android.ui.store

import androidx.compose.runtime.Composable
import com.norverex.android.store.presentation.RecipientDetails

@Composable
fun ProductProfileActionSection(
    recipient: RecipientDetails,
) {
    showTrailingIcon(recipient)
}
