/*
 * Loads one product and its profile, then publishes the resulting screen state. start launches one
 * coroutine on the IO dispatcher. That coroutine reads the content language, waits for the
 * product, then waits for its profile, and maps both into a ProductProfileViewState. The state
 * begins at the empty placeholder and ends at either a mapped state or the error placeholder. Only
 * the first call to start has any effect.
 */
package com.norverex.android.store.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.model.repo.v2.ETagRepo
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.model.store.ProductProfile
import com.norverex.android.base.model.store.StoreRepository
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.util.formatWithLocale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ProductProfileViewModelImpl(
    private val application: NorverexApplication,
    private val settingsDataStore: SettingsDataStore,
    private val productRepo: StoreRepository,
    private val loggedInUser: ProfileStateSource,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), ProductProfileViewModel {

    /**
     * Guards start so the load runs at most once per instance, even when start is called from
     * several threads.
     */
    private val started = AtomicBoolean(false)

    /**
     * Starts as the empty placeholder so observers have a value before loading finishes. Only the
     * launched coroutine writes to it.
     */
    override val state =
        MutableStateFlow(ProductProfileViewState.EMPTY_PLACEHOLDER)

    /**
     * @param itemID Number that represents a product.
     */
    fun start(itemID: Int) {
        // Waits for the first settled result and returns its data, or null when there is none.
        suspend fun <Key, Data> firstData(flow: StateFlow<ETagRepo.Result<Key, Data>>): Data? {
            // Skips Init and Loading, so this suspends until the repository emits Stale, Success,
            // Error or NotFound.
            val categories = flow.first {
                it !is ETagRepo.Result.Init && it !is ETagRepo.Result.Loading
            }
            // Stale data counts as usable, so cached data can be shown without waiting for a fresh
            // Success.
            return when (categories) {
                is ETagRepo.Result.Stale -> categories.data
                is ETagRepo.Result.Success -> categories.data
                is ETagRepo.Result.Error -> null
                is ETagRepo.Result.NotFound -> null
                is ETagRepo.Result.Init,
                is ETagRepo.Result.Loading -> throw IllegalStateException("unreachable")
            }
        }

        // compareAndSet turns false into true for the first caller only. Later calls return here,
        // so a different itemID is ignored and this instance keeps showing the first product.
        if (!started.compareAndSet(false, true)) {
            return
        }

        viewModelScope.launch(context = ioDispatcher) {

            // Only the first emitted language is used, so a later language change does not reload
            // the product.
            val language = settingsDataStore.getContentLanguage().first()
            val product =
                firstData(productRepo.getProduct(ProductKey(itemID, language)))
            var set = false
            if (product != null) {
                val productProfile = firstData(productRepo.getProductProfile(product))
                if (productProfile != null) {
                    // Credit profiles are shown as the error state. set still becomes true, so the
                    // fallback below does not write a second time.
                    if (productProfile.type == ProductProfile.ProfileType.CREDIT) {
                        state.value = ProductProfileViewState.ERROR_PLACEHOLDER
                    } else {
                        var mappedState =
                            productProfile.toProductProfileState(product)

                        // A removed product stays visible but cannot be bought, and the reputation
                        // check is skipped in that case.
                        if (productProfile.isRemoved) {
                            mappedState = mappedState.copy(
                                availableToPurchase = false,
                                unavailableMessage = application.getString(StringResources.productRemovedMessage)
                            )
                        } else {
                            // Reads the current user snapshot once rather than collecting further
                            // updates.
                            val user = loggedInUser.observeUpdates().value
                            // For example, a user with reputation 10 viewing a product whose
                            // reputationLevel is 25 gets availableToPurchase false and a message
                            // that carries the formatted 25.
                            if (user.reputation < product.reputationLevel) {
                                mappedState = mappedState.copy(
                                    availableToPurchase = false,
                                    unavailableMessage = application.getString(
                                        StringResources.requiredReputationMessage,
                                        product.reputationLevel.formatWithLocale()
                                    )
                                )
                            }
                        }

                        state.value = mappedState
                    }
                    set = true
                }
            }
            // A product or profile that ends in Error or NotFound shows the error state.
            if (!set) {
                state.value = ProductProfileViewState.ERROR_PLACEHOLDER
            }
        }
    }

}
