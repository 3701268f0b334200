/*
 * Shows the store purchase screen for one product, optionally bought for a recipient. onCreate
 * injects dependencies, then builds three view models from the injected factory: a balance model,
 * a product profile model that sends the user to the credit store when loading fails, and a
 * purchase model that can hand off to the user profile screen. Compose renders the purchase UI
 * inside a store dialog queue, and a coroutine requests an info sheet chosen by product id.
 * Callers launch it through the companion functions, which set the "productId" and optional
 * "recipientId" extras that onCreate reads.
 */
package com.norverex.android.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.store.presentation.BalanceViewModel
import com.norverex.android.store.presentation.BalanceViewModelImpl
import com.norverex.android.store.presentation.ProductProfileViewModel
import com.norverex.android.store.presentation.ProductProfileViewModelImpl
import com.norverex.android.store.presentation.ProductProfileViewState
import com.norverex.android.store.presentation.ProductPurchaseViewModel
import com.norverex.android.store.presentation.ProfileAwareView
import com.norverex.android.ui.component.DialogQueueScreen
import com.norverex.android.ui.store.StorePurchase
import com.norverex.android.ui.theme.WolfTheme
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class StorePurchaseProductActivity : FragmentActivity() {

    private lateinit var balanceViewModel: BalanceViewModel
    private lateinit var productProfileViewModel: ProductProfileViewModel
    /**
     * Created as ProductPurchaseViewModel but held under this wider type, and the same instance is
     * passed twice to StorePurchase.
     */
    private lateinit var purchaseViewModel: ProfileAwareView<*, *>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var loggedInUser: ProfileStateSource

    @Inject
    lateinit var infoSheetsManager: InfoSheetsManager

    /**
     * Passes the current user's id, read from the latest profile state value, plus the product id,
     * then finishes so this screen is not left on the back stack.
     */
    private fun openUserProfile(productId: Int) {
        startActivity(
            ActivityUserProfileNavHost.createSelectCharmIntent(
                this,
                loggedInUser.observeUpdates().value.id,
                productId,
            )
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any view model is requested, because reading the lateinit
        // viewModelFactory earlier throws.
        AndroidInjection.inject(this)

        balanceViewModel = ViewModelProvider(
            this,
            viewModelFactory,
        )[BalanceViewModelImpl::class.java].apply { setShowGetMore(true) }

        // Both a missing extras bundle and a missing key give 0.
        val productId = intent.extras?.getInt("productId") ?: 0
        val recipientId = intent.extras?.getParcelable<ContactableIdentifier>("recipientId")

        productProfileViewModel = ViewModelProvider(
            this,
            viewModelFactory,
        )[ProductProfileViewModelImpl::class.java].apply {
            // On ERROR_PLACEHOLDER the product cannot be shown here, so the credit store opens in
            // its place and this activity closes.
            state
                .asLiveData()
                .observe(this@StorePurchaseProductActivity) { state ->
                    if (state == ProductProfileViewState.ERROR_PLACEHOLDER) {
                        StorePurchaseCreditActivity.launch(this@StorePurchaseProductActivity)
                        finish()
                    }
                }
            start(productId)
        }

        purchaseViewModel = ViewModelProvider(
            this,
            viewModelFactory,
        )[ProductPurchaseViewModel::class.java].apply {
            // A single recipient is wrapped in a one-element list; with no recipient the model
            // gets null.
            start(productId, recipientId?.let { listOf(it) })
        }.apply {
            // getContentIfNotHandled yields each emitted product id only once, so a redelivered
            // event does not open the profile screen twice.
            getSubProducts().observe(this@StorePurchaseProductActivity) { event ->
                event.getContentIfNotHandled()?.let {
                    openUserProfile(it)
                }
            }
        }

        // Any purchase result closes the activity; its payload is not used.
        purchaseViewModel.purchaseResult.observeEvent(this) { finish() }

        setContent {
            WolfTheme {
                // The dialog queue gets a provider scoped to this activity, so its view models
                // share this activity's lifetime.
                DialogQueueScreen(
                    screen = DialogScreen.STORE,
                    ViewModelProvider(this@StorePurchaseProductActivity, viewModelFactory),
                ) {
                    StorePurchase(
                        balanceViewModel,
                        productProfileViewModel,
                        purchaseViewModel,
                        purchaseViewModel,
                        onClose = { finish() },
                    )
                }
            }
        }

        // Product id 1 maps to the premium group sheet and 3 to the premium account sheet. Any
        // other id, including the default 0, maps to the generic product sheet. The request is
        // cancelled if the activity is destroyed.
        lifecycleScope.launch {
            infoSheetsManager.requestInfoSheet(
                when (productId) {
                    1 -> InfoSheetScreen.STORE_PREMIUM_GROUP
                    3 -> InfoSheetScreen.STORE_PREMIUM_ACCOUNT
                    else -> InfoSheetScreen.STORE_PRODUCT
                }
            )
        }
    }

    companion object {
        @JvmStatic
        fun start(context: android.content.Context, productId: Int) {
            // Starting with no recipient means no "recipientId" extra is written.
            startWithRecipient(context, productId)
        }

        @JvmStatic
        fun startWithRecipient(
            context: android.content.Context,
            productId: Int,
            subscriberIdentifier: ContactableIdentifier? = null,
        ) {
            Intent(context, StorePurchaseProductActivity::class.java).apply {
                putExtra("productId", productId)
                // The extra is only added when non-null, so onCreate reads null for it otherwise.
                subscriberIdentifier?.let {
                    putExtra("recipientId", it)
                }
            }.also {
                context.startActivity(it)
            }
        }
    }
}
