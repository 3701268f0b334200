/*
 * Composable that delegates the detail section to showText, passing the recipient unchanged.
 */
package com.norverex.android.ui.store

import androidx.compose.runtime.Composable
import com.norverex.android.store.presentation.RecipientDetails

@Composable
fun ProductProfileDetailSection(
    recipient: RecipientDetails,
) {
    showText(recipient)
}
