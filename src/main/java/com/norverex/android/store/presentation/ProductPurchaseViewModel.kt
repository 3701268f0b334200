/*
 * Runs a product purchase screen. start(productId, recipients) loads the product and its profile
 * for the current content language, then start(profile) fills the inherited state flows:
 * sourceTypeState, viewState2 for recipient search, and uiState for the option list and quantity
 * limits. It can also fetch stock and tighten those limits. onPurchaseClicked reads uiState and
 * sourceTypeState to spend credits, then maps the result into the confirmation state returned by
 * getStateFlow(). Call start(productId, recipients) first, because it assigns the lateinit
 * preSelectRecipients that start(profile) reads.
 */
package com.norverex.android.store.presentation

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.model.store.ProductProfile
import com.norverex.android.base.model.store.StoreRepository
import com.norverex.android.base.model.store.network.ProductFetchResult
import com.norverex.android.base.model.repo.v2.ETagRepo
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.core.repositories.SearchRepository
import com.norverex.connection.PurchaseErrorCode
import app.analytics.InfoSheetCallbacks
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Only analytics, loggedInUser, settingsDataStore, productRepo and ioDispatcher are kept as fields
 * here. The repositories for search, profiles, groups and contact lists go straight to the base
 * class.
 */
class ProductPurchaseViewModel(
    application: NorverexApplication,
    private val analytics: InfoSheetCallbacks,
    private val loggedInUser: ProfileStateSource,
    private val settingsDataStore: SettingsDataStore,
    searchRepository: SearchRepository,
    subscriberRepo: PresenceProfileStorage,
    groupRepo: GroupRepo,
    contactListRepo: ContactListRepo,
    groupListRepo: GroupListRepo,
    private val productRepo: StoreRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : PurchaseViewModelImpl<Subscriber, ProductProfile>(
    application,
    loggedInUser,
    searchRepository,
    subscriberRepo,
    groupRepo,
    contactListRepo,
    groupListRepo,
) {
    /**
     * Set once by start(profile) and never reset, so a second call to start(profile) does nothing.
     * The first product profile set on this instance stays for its lifetime.
     */
    private var started = false
    /**
     * Holds the credit labels of the product's duration options. It is written in start(profile)
     * from the same durationList that feeds subProductList.
     */
    private val items = MutableStateFlow<List<ProductSubProductViewState>>(emptyList())
    /**
     * A null recipients argument is stored as an empty list. Pre-selection is then skipped, and
     * the purchase stays blocked until a recipient is picked.
     */
    private lateinit var preSelectRecipients: List<ContactableIdentifier>

    init {
        // A flag instead of a plain Boolean lets compareAndSet decide the single winner, so
        // setTabIndex runs at most once.
        val called = AtomicBoolean(false)
        // Reports the product once, as soon as a recipient and an option are selected
        uiState.onEach {
            if (called.get()) {
                // Once the report is done, the next distinct uiState emission cancels the
                // collecting job. That stops this observer for good.
                coroutineContext.job.cancel()
            } else if (it.selectedRecipients.isNotEmpty() && it.selectedSubProductIdx != -1) {
                // Only the caller that flips the flag from false to true sends the product id.
                if (called.compareAndSet(false, true)) {
                    analytics.setTabIndex(sourceTypeState.value.product.id)
                }
            }
        }.launchIn(viewModelScope)
    }

    // Waits for the first settled result; yields its data, or null on error or not found
    private suspend fun <T : Any, E : Any> Flow<ETagRepo.Result<T, E>>.loadFirstData() =
        when (val result = this
            .first { result -> result !is ETagRepo.Result.Init && result !is ETagRepo.Result.Loading }) {
            is ETagRepo.Result.Stale -> result.data
            is ETagRepo.Result.Success -> result.data
            is ETagRepo.Result.Error, is ETagRepo.Result.NotFound -> null
            is ETagRepo.Result.Init, is ETagRepo.Result.Loading -> error("unreachable")
        }

    /**
     * Despite its name, this shows the purchase-complete title and message with the product name
     * and image. wearNowId is non-null only when the buyer's own response succeeded.
     */
    private fun showGenericError(wearNowId: Int?) {
        getStateFlow().value = PurchaseConfirmationViewState(
            isLoading = false,
            title = application.getString(StringResources.purchaseCompleteTitle),
            message = application.getString(StringResources.purchaseCompleteMessage),
            name = sourceTypeState.value.product.name,
            imageUrl = sourceTypeState.value.product.imageUrl,
            ok = application.getString(StringResources.ok),
            wearNowId = wearNowId,
        )
    }

    /**
     * message2 carries the count of failed responses. For example, 4 responses with 3 successes
     * gives "Could not process 1 items."
     */
    private fun showFailedItemsError(wearNowId: Int?, failedCount: Int) {
        getStateFlow().value = PurchaseConfirmationViewState(
            isLoading = false,
            title = application.getString(StringResources.purchaseCompleteTitle),
            message = application.getString(StringResources.purchasePartiallyCompleteMessage),
            message2 = "Could not process $failedCount items.",
            name = sourceTypeState.value.product.name,
            imageUrl = sourceTypeState.value.product.imageUrl,
            ok = application.getString(StringResources.ok),
            wearNowId = wearNowId,
        )
    }

    /**
     * A 403 paired with the NO_STOCK sub code gets the no-stock message. Every other code,
     * including local ones sent with the default null subCode, gets the generic failure message.
     */
    private fun showPurchaseError(code: Int, subCode: Int? = null) {
        if (code == HttpURLConnection.HTTP_FORBIDDEN && subCode == PurchaseErrorCode.NO_STOCK.subCode) {
            getStateFlow().value = PurchaseConfirmationViewState(
                isLoading = false,
                title = application.getString(StringResources.purchaseFailedTitle),
                message = application.getString(StringResources.purchaseFailedNoStockMessage),
                name = sourceTypeState.value.product.name,
                imageUrl = sourceTypeState.value.product.imageUrl,
                ok = application.getString(StringResources.ok),
                code = code,
                subCode = subCode,
            )
            // The early return keeps the generic failure state from overwriting the no-stock
            // state.
            return
        }
        getStateFlow().value = PurchaseConfirmationViewState(
            isLoading = false,
            title = application.getString(StringResources.purchaseFailedTitle),
            message = application.getString(StringResources.purchaseFailedMessage),
            name = sourceTypeState.value.product.name,
            imageUrl = sourceTypeState.value.product.imageUrl,
            ok = application.getString(StringResources.ok),
            code = code,
            subCode = subCode,
        )
    }

    /**
     * The whole purchase runs on ioDispatcher. Each outcome ends by replacing the loading state
     * with one confirmation or error state.
     */
    override fun onPurchaseClicked() {
        viewModelScope.launch(ioDispatcher) {
            // The loading state is published before validation and the network call, so the UI
            // shows progress at once.
            getStateFlow().value = PurchaseConfirmationViewState(
                isLoading = true,
                title = application.getString(StringResources.purchaseInProgressTitle),
                message = application.getString(StringResources.purchaseInProgressMessage),
            )

            val state = uiState.value
            // -1 marks "no option chosen". Without a recipient and an option, the purchase is not
            // sent and code -101 goes through the generic failure branch.
            if (state.selectedRecipients.isEmpty() || state.selectedSubProductIdx == -1) {
                showPurchaseError(-101)
                return@launch
            }

            // The index matches durationList because subProductList in uiState was built from that
            // same list in start(profile).
            val selectedDurationProduct = sourceTypeState.value.durationList[state.selectedSubProductIdx]
            val purchaseResult = productRepo.spendCredits(
                selectedDurationProduct.id,
                state.selectedRecipients,
                state.quantity,
            )

            when (purchaseResult) {
                is ProductFetchResult.Failed -> showPurchaseError(purchaseResult.code, purchaseResult.subCode)
                is ProductFetchResult.Success -> {
                    // success is true only if the responses hold an entry under the buyer's own id
                    // with a success code. A missing entry or a null code counts as false.
                    val me = loggedInUser.observeUpdates().value.toContactableIdentifier()
                    val success = purchaseResult.responses[me.id]?.code?.let { ServerResponse.StatusCodes.isSuccessCode(it) } == true
                    // The charm id is offered only when the buyer's own response succeeded.
                    val wearNowId = sourceTypeState.value.product.charmId.takeIf { success }
                    // Any shortfall means a partial result. For example, 5 responses with 5
                    // successes reach the else branch, while 5 with 2 show 3 failed items.
                    if (purchaseResult.successCount < purchaseResult.responses.size) {
                        showFailedItemsError(wearNowId, purchaseResult.responses.size - purchaseResult.successCount)
                    } else {
                        // Analytics is updated only when every response succeeded.
                        analytics.updateStatus(sourceTypeState.value.productId, sourceTypeState.value.product.name, selectedDurationProduct.credits)
                        showGenericError(wearNowId)
                    }
                }
            }
        }
    }

    /**
     * Loads by id and then hands off to start(profile).
     */
    fun start(
        productId: Int,
        recipients: List<ContactableIdentifier>?,
    ) {
        this.preSelectRecipients = recipients ?: emptyList()
        viewModelScope.launch(ioDispatcher) {
            // Uses the first emitted content language, so later language changes do not affect
            // this load.
            val contentLanguage = settingsDataStore.getContentLanguage().first()
            // If either load ends in Error or NotFound, the coroutine returns quietly.
            // start(profile) never runs and started stays false.
            val product = productRepo.getProduct(ProductKey(productId, contentLanguage)).loadFirstData() ?: return@launch
            val profile = productRepo.getProductProfile(product).loadFirstData() ?: return@launch
            start(profile)
        }
    }

    /**
     * Fills every piece of screen state from a loaded product profile.
     */
    fun start(product: ProductProfile) {
        if (started) return
        started = true

        sourceTypeState.value = product

        // The target type sets exactly one of the two target flags, and the search starts with an
        // empty term.
        viewState2.value = SearchViewState(
            multipleSelection = true,
            subscriberTarget = product.product.targetType == Product.TargetType.SUBSCRIBER,
            groupTarget = product.product.targetType == Product.TargetType.GROUP,
            searchTerm = TextFieldValue(""),
            recipientList = getPageFlow(),
        )
        // Pre-selected recipients are resolved off the caller's thread, and only when there are
        // some.
        if (preSelectRecipients.isNotEmpty()) {
            viewModelScope.launch(ioDispatcher) { resolveContacts(preSelectRecipients) }
        }
        items.value = product.durationList.map { it.toCreditLabel(application) }

        // A single option is chosen automatically. Otherwise -1 leaves the choice to the user.
        val subSelectionIdx = if (product.durationList.size == 1) 0 else -1
        // Zero-credit products and both premium profile types can only be bought one at a time.
        val isSingleQuantityItem = product.product.credits == 0L ||
                product.type == ProductProfile.ProfileType.PREMIUM_ACCOUNT ||
                product.type == ProductProfile.ProfileType.PREMIUM_GROUP
        val maxQuantity = if (isSingleQuantityItem) 1 else 50

        // The state starts as available with quantity 1. The stock fetch below may narrow it
        // later.
        uiState.value =
            PurchaseViewState(
                selectionRecipientPlaceholder = when (product.product.targetType) {
                    Product.TargetType.GROUP -> application.getString(StringResources.selectGroupPlaceholder)
                    Product.TargetType.SUBSCRIBER -> application.getString(StringResources.selectSubscriberPlaceholder)
                },
                selectedRecipients = preSelectRecipients,
                selectSubProductPlaceholder = application.getString(StringResources.selectOptionPlaceholder),
                selectedSubProductIdx = subSelectionIdx,
                subProductList = product.durationList.map { it.toCreditLabel(application) },
                summaryPlaceholder = application.getString(StringResources.summaryPlaceholder),
                quantity = 1,
                maxQuantity = maxQuantity,
                available = true,
            )

        // Only stocked products fetch a live count, and this finishes after the initial uiState is
        // set.
        if (product.isStocked) {
            viewModelScope.launch(ioDispatcher) {
                val stockQuantity = productRepo.fetchProductProfile(product.productId)
                // The raw stock count is also published as the selection limit.
                selectionLimit.value = stockQuantity
                val outOfStockError =
                    if (stockQuantity == 0) application.getString(StringResources.outOfStock)
                    else application.getString(StringResources.stockRemainingFormat).run {
                        // Rounds the shown stock up to a coarser step the larger it is
                        val numberOfVisibleMonths = when {
                            stockQuantity < 50 -> 1f
                            stockQuantity < 100 -> 10f
                            stockQuantity < 250 -> 25f
                            stockQuantity < 500 -> 50f
                            stockQuantity < 1000 -> 100f
                            else -> 500f
                        }
                        // The value is rounded to the step above count plus one, so the shown
                        // number is always above the real count. For example, 120 uses step 25,
                        // 121/25=4.84 rounds up to 5, and 125 is shown; 40 uses step 1 and shows
                        // 41.
                        val months = ceil((stockQuantity + 1) / numberOfVisibleMonths) * numberOfVisibleMonths
                        String.format(this, months.toInt())
                    }

                // uiState is read again here, so any changes made while the fetch ran are kept.
                // maxQuantity is capped at the stock: a limit of 50 with 7 in stock gives 7, and 0
                // in stock gives 0 and makes the product unavailable.
                val value = uiState.value
                uiState.value = value.copy(
                    maxQuantity = min(value.maxQuantity, stockQuantity),
                    stockQuantity = stockQuantity,
                    stockQuantityText = outOfStockError,
                    available = value.available && stockQuantity > 0,
                )
            }
        }
    }
}
