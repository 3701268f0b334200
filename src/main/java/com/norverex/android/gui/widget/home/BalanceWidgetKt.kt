/*
 * Shows the user's available credits inside a card, with a purchase action that opens the credit
 * store activity.
 */
package com.norverex.android.gui.widget.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.norverex.android.store.StorePurchaseCreditActivity
import com.norverex.android.store.presentation.BalanceViewState
import com.norverex.android.ui.store.AvailableCredits
import com.norverex.android.ui.theme.AppDimens

@Composable
fun BalanceWidget(state: BalanceViewState) {
    // Read during composition so that the click lambda below can launch the activity from the
    // current context.
    val context = LocalContext.current
    Card {
        AvailableCredits(
            state,
            { StorePurchaseCreditActivity.launch(context) },
            contentPadding = PaddingValues(
                start = AppDimens.Spacings.medium,
                end = AppDimens.Spacings.small
            ),
        )
    }
}
