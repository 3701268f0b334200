/*
 * Hosts the in-app screen for buying credits, rendered with Compose inside a fragment activity.
 * onCreate injects dependencies, attaches the billing lifecycle observer, and obtains
 * activity-scoped balance and credit-purchase view models from the injected factory. It then wires
 * purchase results to closing the activity or showing an error toast, and starts the purchase
 * flow. The credit-purchase view model is passed to StorePurchase under three roles. The companion
 * launch method decides whether callers reach this activity or an external store page.
 */
package com.norverex.android.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.norverex.android.AppBools
import com.norverex.android.StringResources
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle
import com.norverex.android.gui.fragment.creditpurchase.observeBilling
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.store.presentation.BalanceViewModel
import com.norverex.android.store.presentation.BalanceViewModelImpl
import com.norverex.android.store.presentation.CreditPurchaseViewModelImpl
import com.norverex.android.store.presentation.ProductProfileViewModel
import com.norverex.android.store.presentation.ProfileAwareView
import com.norverex.android.ui.component.DialogQueueScreen
import com.norverex.android.ui.store.StorePurchase
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.android.util.openUri
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class StorePurchaseCreditActivity : FragmentActivity() {
    private lateinit var balanceViewModel: BalanceViewModel
    private lateinit var productProfileViewModel: ProductProfileViewModel
    private lateinit var purchaseViewModel: ProfileAwareView<*, *>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var billingClientLifecycle: BillingLifecycle

    @Inject
    lateinit var infoSheetsManager: InfoSheetsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any use of the lateinit fields below; otherwise reading them
        // throws UninitializedPropertyAccessException.
        AndroidInjection.inject(this)
        lifecycle.addObserver(billingClientLifecycle)
        // ViewModels come from an activity-scoped provider and survive recreation, so the setup
        // calls in each apply block run again on every onCreate against the same instance.
        balanceViewModel =
            ViewModelProvider(
                this,
                viewModelFactory
            ).get(BalanceViewModelImpl::class.java)
                .apply {
                    setShowGetMore(
                        show = false
                    )
                }

        productProfileViewModel =
            ViewModelProvider(
                this,
                viewModelFactory
            ).get(CreditPurchaseViewModelImpl::class.java).apply {
                onBundleIndexChanged(540)
                // Any emitted purchase result closes the activity, whatever its value.
                purchaseResult.observe(
                    this@StorePurchaseCreditActivity
                ) {
                    finish()
                }
                purchaseResultEvent.observe(
                    this@StorePurchaseCreditActivity
                ) {
                    // Only a value of -1 shows the error toast; other values are ignored here.
                    if (
                        it == -1
                    ) {
                        Toast.makeText(
                            this@StorePurchaseCreditActivity,
                            StringResources.purchaseErrorMessage,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                this@StorePurchaseCreditActivity.observeBilling(
                    mViewModel = this,
                    billingLifecycle = billingClientLifecycle,
                    fullFlow = true
                )
                // start() is called last, after both observers and the billing observation are
                // registered.
                start()
            }

        // The cast throws ClassCastException if the view model from the factory is not a
        // ProfileAwareView. The same object also serves as the confirmation view model below.
        purchaseViewModel = productProfileViewModel as ProfileAwareView<*, *>
        setContent {
            WolfTheme {
                // This second provider uses the same activity scope and factory, so any view model
                // it yields is shared with the ones above for the same class.
                DialogQueueScreen(
                    screen = DialogScreen.STORE,
                    ViewModelProvider(
                        this@StorePurchaseCreditActivity,
                        viewModelFactory
                    )
                ) {
                    StorePurchase(
                        balanceViewModel = balanceViewModel,
                        productProfileViewModel = productProfileViewModel,
                        purchaseViewModel = purchaseViewModel,
                        purchaseConfirmationViewModel = purchaseViewModel,
                        onClose = { finish() },
                    )
                }
            }
        }
        // lifecycleScope cancels this request when the activity is destroyed.
        lifecycleScope.launch {
            infoSheetsManager.requestInfoSheet(
                InfoSheetScreen.STORE_CREDITS
            )
        }
    }

    companion object {
        // Opens the external store page when the build requires it for non-staff users,
        // otherwise starts this activity.
        @JvmStatic
        fun launch(
            context: Context
        ) {
            // The boolean resource can differ per build. Staff privileges bypass the external
            // store even when the resource is true.
            if (
                context.resources.getBoolean(
                    AppBools.openCreditStoreExternally
                )
                    && !PreferenceHelper
                        .hasStaffPrivileges(
                            context
                        )
            ) {
                val storeUrl =
                    context.resources.getString(
                        StringResources.creditStoreUrl
                    )
                openUri(
                    uri = storeUrl,
                    context = context
                )
            } else {
                // This branch is also taken whenever the resource is false, regardless of staff
                // status.
                context.startActivity(
                    Intent(
                        context,
                        StorePurchaseCreditActivity::class.java
                    )
                )
            }
        }
    }
}
