/*
 * Runs a small navigation flow for buying a product, with a product profile screen as the start
 * page, a recipient search screen and an image gallery. State from the four view models is
 * collected once, above the NavHost, so every destination reads the same values. Screen callbacks
 * either go to a view model or turn into navigation calls. Back on the profile or gallery pops the
 * stack, and only when nothing is left to pop does it call onClose so the caller ends the flow.
 */
package com.norverex.android.ui.store

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.norverex.android.navigation.StoreGalleryRoute
import com.norverex.android.navigation.StoreProfileRoute
import com.norverex.android.navigation.StoreSearchRoute
import com.norverex.android.store.presentation.BalanceViewModel
import com.norverex.android.store.presentation.ProductProfileViewModel
import com.norverex.android.store.presentation.ProfileAwareView
import com.norverex.android.store.presentation.PurchaseViewState
import com.norverex.android.store.presentation.StoreViewHost

@Composable
fun StorePurchase(
    balanceViewModel: BalanceViewModel,
    productProfileViewModel: ProductProfileViewModel,
    purchaseViewModel: ProfileAwareView<*, *>,
    purchaseConfirmationViewModel: StoreViewHost,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The controller is remembered across recompositions, and all three destinations navigate and
    // pop through this one instance.
    val navController = rememberNavController()

    val balanceState by balanceViewModel.balanceState.collectAsState()
    val productProfileState by productProfileViewModel.state.collectAsState()
    // Until the first emission arrives, purchaseState holds PurchaseViewState.EMPTY.
    val purchaseState by purchaseViewModel.uiState.collectAsState(PurchaseViewState.EMPTY) as State<PurchaseViewState>
    // The same viewState feeds both the profile and the search screen, so a recipient toggled in
    // search is already reflected when the user returns to the profile.
    val userProfileState by purchaseViewModel.viewState.collectAsState()
    // storeState stays null until the confirmation host's flow emits, so ProductProfile must
    // accept a missing store state.
    val storeState by purchaseConfirmationViewModel.getStateFlow().collectAsState(null)

    NavHost(
        navController = navController,
        startDestination = StoreProfileRoute.route,
    ) {
        composable(StoreProfileRoute.route) {
            ProductProfile(
                balanceState = balanceState,
                productProfileState = productProfileState,
                purchaseState = purchaseState,
                userProfileState = userProfileState,
                storeState = storeState,
                onOpenCreditClicked = { context ->
                    balanceViewModel.openPurchaseCredit(context)
                },
                onChangeRecipientClicked = {
                    navController.navigate(StoreSearchRoute.route)
                },
                onSubProductSelected = { index ->
                    purchaseViewModel.onCountChanged(index)
                },
                onQuantityChanged = { quantity ->
                    purchaseViewModel.onProductSelected(quantity)
                },
                onImageClicked = { initialPosition ->
                    navController.navigate(
                        StoreGalleryRoute.buildRoute("initialPage" to initialPosition.toString())
                    )
                },
                onPurchaseClicked = {
                    purchaseViewModel.onPurchaseClicked()
                },
                onPurchaseDismissed = {
                    purchaseConfirmationViewModel.dismissPurchase()
                },
                onWearNowClicked = { productId ->
                    purchaseConfirmationViewModel.selectProduct(productId)
                },
                onBackClicked = {
                    if (!navController.popBackStack()) {
                        // popBackStack returns false when the profile is the only entry, and then
                        // leaving the flow is handed to the caller.
                        onClose()
                    }
                },
                modifier = modifier,
            )
        }
        // Search does not pick a result and navigate back. Each item click toggles a recipient in
        // the view model, and only the back action returns to the profile.
        composable(StoreSearchRoute.route) {
            SearchContactable(
                searchViewState = userProfileState,
                onSearchTermChange = { purchaseViewModel.setSearchTerm(it) },
                onItemClick = { purchaseViewModel.toggleRecipient(it) },
                onBack = { navController.popBackStack() },
                modifier = modifier,
            )
        }
        // Tapping the image at position 2 navigates with initialPage "2", and readInitialPage
        // reads that argument back from the back stack entry to set the gallery's start index.
        composable(
            route = StoreGalleryRoute.fullRoute,
            arguments = StoreGalleryRoute.pathArguments,
        ) { backStackEntry ->
            ProductGallery(
                images = productProfileState.imageList,
                onClose = {
                    if (!navController.popBackStack()) {
                        // This uses the same fallback as the profile screen, so closing the
                        // gallery when it is the only back stack entry ends the whole flow.
                        onClose()
                    }
                },
                modifier = modifier,
                startIndex = StoreGalleryRoute.readInitialPage(backStackEntry),
            )
        }
    }
}
