/*
 * Lays out the purchase confirmation card from one PurchaseConfirmationViewState, with the title
 * and any message always shown on top. The isLoading flag chooses between a single progress
 * indicator and the full result view. In the result view each optional field renders only when it
 * is non-null, so the state decides which texts and buttons appear. Confirm and dismiss are passed
 * straight to the caller's callbacks and are not handled here.
 */
package com.norverex.android.ui.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norverex.android.R
import com.norverex.android.store.presentation.PurchaseConfirmationViewState
import com.norverex.android.ui.composable.PriceTag
import com.norverex.android.ui.composable.UrlImageByUrl
import com.norverex.android.ui.theme.AppDimens

/**
 * Card content of the purchase dialog: a spinner while the purchase is processing,
 * otherwise the product details with the confirm and dismiss actions.
 */
@Composable
fun ColumnScope.ProcessingAndConfirmDialogContent(
    state: PurchaseConfirmationViewState,
    onConfirm: (wearNowId: Int?) -> Unit,
    onDismiss: () -> Unit,
) {
    // Sizes the box to its content and centres the column inside it.
    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Scrolls vertically so tall content stays reachable. spacedBy puts a medium gap between
        // every pair of children, Spacers included, so each Spacer's gap becomes medium plus its
        // own height plus medium.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(AppDimens.Paddings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = state.title,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(modifier = Modifier.height(AppDimens.Spacings.small))
            // A null message adds no child, so it also adds no spacedBy gap.
            state.message?.let { messageText ->
                Text(
                    text = messageText,
                    textAlign = TextAlign.Center,
                )
            }
            Spacer(modifier = Modifier.height(AppDimens.Spacings.large))
            // While loading, only the padded spinner follows the message, and the image, texts and
            // buttons stay hidden until isLoading turns false.
            if (state.isLoading) {
                Box(modifier = Modifier.padding(AppDimens.Paddings.small)) {
                    CircularProgressIndicator()
                }
            } else {
                // Modifier.size gives the image a square box that is cardWidth on each side.
                state.imageUrl?.let { url ->
                    UrlImageByUrl(url, null, Modifier.size(AppDimens.ComponentSizes.cardWidth))
                }
                state.message2?.let { text ->
                    Text(
                        text = text,
                        textAlign = TextAlign.Center,
                    )
                }
                Spacer(modifier = Modifier.height(AppDimens.Spacings.large))
                // The name is dimmed with medium content alpha.
                state.name?.let { name ->
                    Text(
                        text = name,
                        modifier = Modifier.alpha(ContentAlpha.medium),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(modifier = Modifier.height(AppDimens.Spacings.small))
                // The wear-now button appears only when there is a wearNowId, and it passes that
                // id to onConfirm.
                if (state.wearNowId != null) {
                    TextButton(onClick = { onConfirm(state.wearNowId) }) {
                        Text(text = stringResource(R.string.wear_now))
                    }
                }
                // The dismiss button appears only when an ok label exists; it shows that label and
                // calls onDismiss. Both buttons, or neither, can appear.
                if (state.ok != null) {
                    Button(onClick = onDismiss) {
                        Text(text = state.ok)
                    }
                }
                // Nothing is drawn without a code. For example, code 5 with subCode 10 gives "5 -
                // 10", and with a null subCode it gives just "5". The tag is aligned to the end
                // edge instead of the column's centre.
                state.code?.let { code ->
                    // Shows "code - subCode" when an upper value is present, otherwise just code.
                    PriceTag(
                        state.subCode?.let { subCode -> "$code - $subCode" } ?: code.toString(),
                        false,
                        Modifier.align(Alignment.End),
                    )
                }
            }
        }
    }
}
