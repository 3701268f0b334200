/*
 * Composable that delegates the price section to showLeadingIcon, passing the recipient unchanged.
 */
package com.norverex.android.ui.store

import androidx.compose.runtime.Composable
import com.norverex.android.store.presentation.RecipientDetails

@Composable
fun ProductProfilePriceSection(
    recipient: RecipientDetails,
) {
    showLeadingIcon(recipient)
}
