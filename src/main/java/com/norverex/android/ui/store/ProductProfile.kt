/*
 * Draws the store's product screen only from the view states passed in and reports each user
 * action through a callback, so the caller owns every change; the one state held here is whether
 * the option menu is open. The Scaffold's content returns early for a placeholder product. The
 * purchase dialog sits after the Scaffold, so it is composed whenever storeState is non-null,
 * whichever branch ran. Quantity changes are sent as the current quantity plus or minus one, and
 * the buttons' enabled flags are the only bound applied here.
 */
package com.norverex.android.ui.store

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import com.norverex.android.store.presentation.BalanceViewState
import com.norverex.android.store.presentation.ProductProfileViewState
import com.norverex.android.store.presentation.PurchaseConfirmationViewState
import com.norverex.android.store.presentation.PurchaseViewState
import com.norverex.android.store.presentation.SearchViewState
import com.norverex.android.ui.composable.PriceTag
import com.norverex.android.ui.composable.UrlImageByUrl
import com.norverex.android.ui.theme.AppDimens

/**
 * The product's page in the store: its image, name, promotion, description and gallery, the balance, the
 * recipients, the option and the quantity to buy, the total, and the purchase action; the purchase's progress
 * and result show in a dialog over it. Loading and error placeholders (negative ids) show a spinner.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductProfile(
    balanceState: BalanceViewState,
    productProfileState: ProductProfileViewState,
    purchaseState: PurchaseViewState,
    userProfileState: SearchViewState,
    storeState: PurchaseConfirmationViewState?,
    onOpenCreditClicked: (Context) -> Unit,
    onChangeRecipientClicked: () -> Unit,
    onSubProductSelected: (Int) -> Unit,
    onQuantityChanged: (Int) -> Unit,
    onImageClicked: (Int) -> Unit,
    onPurchaseClicked: () -> Unit,
    onPurchaseDismissed: () -> Unit,
    onWearNowClicked: (Int) -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // CompositionLocals can only be read during composition, so the context is captured here for
    // the credit click handler, which runs outside it.
    val context = LocalContext.current
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = ProductProfileSingletons.`lambda-2`,
                navigationIcon = { ProductProfileThemeWrapper(onBackClicked) },
            )
        },
    ) { padding ->
        if (productProfileState.id < 0) {
            // There is no vertical arrangement, so the spinner sits at the top centre of the
            // padded area.
            Column(Modifier.fillMaxSize().padding(padding), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator()
            }
            // This skips only the rest of the content lambda; the purchase dialog below is still
            // shown over the spinner when storeState is set.
            return@Scaffold
        }
        // The Scaffold's insets are applied outside the scroll so they stay fixed, while the
        // medium padding comes after verticalScroll and scrolls with the content.
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(AppDimens.Paddings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
        ) {
            // The hero image wins when present; otherwise the plain image URL is used.
            UrlImageByUrl(productProfileState.heroImageUrl ?: productProfileState.imageUrl, null, Modifier.size(AppDimens.ComponentSizes.cardWidth))
            Text(productProfileState.name, style = MaterialTheme.typography.titleLarge)
            // Each optional field below is skipped entirely when null, so no space is kept for it.
            productProfileState.promoText?.let { Text(it) }
            productProfileState.fromCredits?.let { PriceTag(it) }
            productProfileState.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            productProfileState.imageList?.let { images ->
                Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small)) {
                    // The index passed on is the image's position in imageList, starting at 0.
                    images.forEachIndexed { index, url ->
                        UrlImageByUrl(url, null, Modifier.size(AppDimens.ComponentSizes.tallCardHeight).clickable { onImageClicked(index) })
                    }
                }
            }
            AvailableCredits(balanceState, onGetMore = { onOpenCreditClicked(context) })

            // The recipients: the chosen ones' names, or the placeholder; changing them opens the search.
            Row(Modifier.clickable(onClick = onChangeRecipientClicked), verticalAlignment = Alignment.CenterVertically) {
                // Null names are dropped, so ["A", null, "B"] reads "A, B"; when no selected user
                // has a name (or none is selected), the placeholder shows instead.
                Text(
                    userProfileState.selectedList.mapNotNull { it.name }.takeIf { it.isNotEmpty() }?.joinToString()
                        ?: purchaseState.selectionRecipientPlaceholder,
                    Modifier.weight(1f),
                )
                ProductProfileSingletons.`lambda-3`()
            }

            // The option: a menu of the product's durations.
            val menuExpanded = remember { mutableStateOf(false) }
            // A tap anywhere on the row opens the menu. The flag is kept with remember, so a
            // configuration change closes the menu again.
            Row(Modifier.clickable { menuExpanded.value = true }) {
                // getOrNull makes any index outside subProductList, such as -1, show the
                // placeholder instead of throwing.
                Text(purchaseState.subProductList.getOrNull(purchaseState.selectedSubProductIdx)?.name ?: purchaseState.selectSubProductPlaceholder)
                // Declaring the menu inside the row anchors it to the row; dismissing it by
                // tapping outside only clears the local flag.
                DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                    purchaseState.subProductList.forEachIndexed { index, option ->
                        DropdownMenuItem(
                            text = { Text(option.name) },
                            onClick = remember(index) { ProductProfileDismissAction(onSubProductSelected, index, menuExpanded) },
                        )
                    }
                }
            }

            // The quantity, from 1 to the most the product (or its stock) allows.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Disabled at 1, so the lowest quantity this button asks for is 1; from quantity 3
                // it sends 2.
                TextButton(onClick = { onQuantityChanged(purchaseState.quantity - 1) }, enabled = purchaseState.quantity > 1) { Text("-") }
                Text(purchaseState.quantity.toString())
                // Disabled once quantity reaches maxQuantity: with both at 5, only the minus
                // button works.
                TextButton(onClick = { onQuantityChanged(purchaseState.quantity + 1) }, enabled = purchaseState.quantity < purchaseState.maxQuantity) { Text("+") }
            }
            // An empty stock text is treated the same as a missing one.
            purchaseState.stockQuantityText?.takeIf { it.isNotEmpty() }?.let { Text(it) }
            // The unavailable message shows only when the product can't be bought and a message
            // exists.
            if (!productProfileState.availableToPurchase) {
                productProfileState.unavailableMessage?.let { Text(it) }
            }

            // With no total yet, the summary placeholder fills the line.
            Text(purchaseState.totalPrice?.let { total -> "$total" } ?: purchaseState.summaryPlaceholder)
            // All three must hold for a purchase: the product available, the purchase state
            // available, and the button not disabled.
            Button(
                onClick = onPurchaseClicked,
                enabled = productProfileState.availableToPurchase && purchaseState.available && !purchaseState.disablePurchaseButton,
                content = ProductProfileSingletons.`lambda-4`,
            )
        }
    }

    // While the purchase is loading, back presses and outside taps do not dismiss the dialog.
    storeState?.let { state ->
        Dialog(onDismissRequest = { if (!state.isLoading) onPurchaseDismissed() }) {
            Card {
                // A confirm with a null id does nothing here; only a non-null id reaches
                // onWearNowClicked.
                ProcessingAndConfirmDialogContent(
                    state,
                    onConfirm = { wearNowId -> wearNowId?.let(onWearNowClicked) },
                    onDismiss = onPurchaseDismissed,
                )
            }
        }
    }
}
