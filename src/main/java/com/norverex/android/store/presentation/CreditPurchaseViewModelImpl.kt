/*
 * Drives the credit purchase screen: it loads credit bundles and a featured product profile,
 * merges the bundles with Play Billing product details into the list the user sees, and moves each
 * purchase through local records and server verification. Purchases arrive through
 * onPurchasesUpdated or processPendingPurchases and are split by purchase state. creditRepo saves
 * them as PENDING_CONFIRMATION or PENDING_VERIFICATION, and verified ones as PENDING_CONSUME;
 * pendingConsumeEvent then asks the screen to consume them, and consumePurchaseRefresh ends the
 * flow. Repository calls run on ioDispatcher, and each result goes back to the UI through a nested
 * viewModelScope launch. bundlesLiveData must hold bundles before onProductDetailsLoaded can build
 * the product list.
 */
package com.norverex.android.store.presentation

import app.analytics.InfoSheetCallbacks
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.request.CreditPurchaseVerificationRequestModel
import com.norverex.android.base.creditpurchase.CreditPurchaseRepository
import com.norverex.android.base.creditpurchase.CreditPurchaseState
import com.norverex.android.base.model.creditpurchase.CreditsBundle
import com.norverex.android.base.model.repo.v2.ETagRepo
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.model.store.ProductProfile
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.base.util.LanguageRegistry.Language
import com.norverex.android.gui.fragment.creditpurchase.CreditPurchaseViewModel
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.createLocalizedContext
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import com.norverex.core.repositories.SearchRepository

/**
 * Selection state (credits, price, productId, priceCurrencyCode) is filled by toggleRecipient and
 * onCountChanged and read by onPurchaseClicked, so both must have run before a purchase starts or
 * the record gets the initial zero and empty values.
 */
class CreditPurchaseViewModelImpl(
    application: NorverexApplication,
    private val analytics: InfoSheetCallbacks,
    private val creditRepo: CreditPurchaseRepository,
    private val loggedInUser: ProfileStateSource,
    searchRepository: SearchRepository,
    subscriberRepo: PresenceProfileStorage,
    groupRepo: GroupRepo,
    contactListRepo: ContactListRepo,
    groupListRepo: GroupListRepo,
    private val productRepo: ProductRepository,
    private val ioDispatcher: CoroutineDispatcher
) : PurchaseViewModelImpl<Subscriber, ProductProfile>(
    application,
    loggedInUser,
    searchRepository,
    subscriberRepo,
    groupRepo,
    contactListRepo,
    groupListRepo,
), CreditPurchaseViewModel, ProductProfileViewModel {
    /**
     * Set from the toggled item's contactableIdentifier id in toggleRecipient and written into the
     * purchase record by onPurchaseClicked.
     */
    var credits: Long = 0
    /**
     * Price in major units, derived from priceAmountMicros in onCountChanged; stays 0.0f until a
     * matching product is chosen.
     */
    var price: Float = 0.0f
    /**
     * Makes applyProduct run its body once per instance; start() uses a separate local flag with
     * the same name.
     */
    private var started = false

    /**
     * Always LanguageRegistry.DEFAULT; used for the bundle fetch, the product key in start() and
     * the localized featured-product texts.
     */
    private val creditProductLanguage: Language
        get() = LanguageRegistry.DEFAULT

    var priceCurrencyCode = ""
    /**
     * Stays empty until onCountChanged finds a matching product; onPurchaseClicked looks this key
     * up in productDetails.
     */
    var productId = ""

    /**
     * Read directly in onProductDetailsLoaded. fetchCreditList fills it with postValue, so product
     * details that arrive before the post is applied find no bundles.
     */
    val bundlesLiveData = MutableLiveData<List<CreditsBundle>>()
    override val finishEvent = MutableLiveData<UnitEvent>()
    override val bundleCodesEvent = MutableLiveData<List<String>>()
    override val pendingConsumeEvent = MutableLiveData<List<Purchase>>()
    override val billingFlowEvent = MutableLiveData<BillingFlowParams>()
    override val errorEvent = MutableLiveData<UnitEvent>()
    /**
     * Receives -1 when restoring purchases finds only pending ones.
     */
    val purchaseResultEvent = MutableLiveData<Int>()
    override val purchaseResult = MutableLiveData<UnitEvent>()


    /**
     * Built only in onProductDetailsLoaded, in bundle order; onCountChanged indexes into it and
     * updateFeaturedProduct reads its first entry.
     */
    private var products: List<CombinedCreditData> = emptyList()

    /**
     * Play Billing details keyed by product id, replaced as a whole on each onProductDetailsLoaded
     * call.
     */
    private var productDetails: Map<String, ProductDetails> = mapOf()

    // Received tokens to be consumed
    private val pendingTokens: MutableList<String> = mutableListOf()

    /**
     * Starts as the empty placeholder; start() and updateFeaturedProduct overwrite it.
     */
    override val state = MutableStateFlow(ProductProfileViewState.EMPTY_PLACEHOLDER)

    /**
     * The purchase record is inserted on ioDispatcher first; the billing flow starts only after
     * that insert succeeds, so a purchase never reaches billing without a local record.
     */
    override fun onPurchaseClicked() {
        viewModelScope.launch(ioDispatcher) {
            val id = creditRepo.insertPurchaseRecord(
                productId,
                price,
                priceCurrencyCode,
                credits
            )

            // Switches back to viewModelScope's main dispatcher before touching analytics and
            // posting events.
            viewModelScope.launch {
                // id is -1L if the purchase record could not be inserted,
                // e.g. a purchase for the same product is still pending verification
                if (id != -1L) {
                    analytics.openLink(productId)
                    // When productId has no loaded details, nothing is posted, and the screen gets
                    // neither a billing flow nor an error.
                    productDetails[productId]?.let {
                        billingFlowEvent.postValue(
                            BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(
                                                it
                                            )
                                            .build()
                                    )
                                )
                                .setObfuscatedAccountId(
                                    (loggedInUser.observeUpdates().value as Subscriber).id.toString()
                                )
                                .build()
                        )
                    }
                } else {
                    errorEvent.postValue(UnitEvent())
                    FirebaseCrashlytics.getInstance()
                        .recordException(IllegalStateException("User tried to purchase credits which is already in pending for verification"))
                }
            }
        }
    }

    private fun emitFinishEvent() {
        finishEvent.postValue(UnitEvent())
    }

    /**
     * Index must be a valid position in products. The product whose id equals that bundle's code
     * sets the selection; for example priceAmountMicros 4990000 gives price 4.99f. If the match
     * has no one-time offer, the previous selection stays.
     */
    override fun onCountChanged(index: Int) {
        super.onCountChanged(index)
        productDetails.values.forEach {
            if (it.productId == products[index].code) {
                it.oneTimePurchaseOfferDetails?.let { offerDetails ->
                    productId = it.productId
                    price = offerDetails.priceAmountMicros.toFloat() / 1000000
                    priceCurrencyCode = offerDetails.priceCurrencyCode
                }
            }
        }
    }

    /**
     * Shows a processing dialog, then handles the batch with setBillingClientObsolete false, so a
     * pending-only batch shows a pending dialog instead of closing the screen.
     */
    override fun onPurchasesUpdated(purchasesList: List<Purchase>) {
        Logger.debug("CreditPurchaseViewModelImpl", "processPurchase: $purchasesList")
        getStateFlow().value = PurchaseConfirmationViewState(
            true,
            application.getString(StringResources.purchaseProcessingTitle),
            application.getString(StringResources.purchaseProcessingMessage), null, null,
            null,
            null, null, null, null
        )
        processAllPurchases(splitPurchases(purchasesList), false)
    }

    /**
     * Codes are posted before the bundles themselves, so an observer can request billing details
     * for them while the list is stored.
     */
    fun fetchCreditList() {
        viewModelScope.launch(ioDispatcher) {
            val it = creditRepo.fetchCreditsBundles(creditProductLanguage)
            viewModelScope.launch {
                bundleCodesEvent.postValue(it.map { array -> array.code })
                bundlesLiveData.postValue(it)
            }
        }
    }

    /**
     * credits follows whichever item was toggled last, whether it was selected or deselected.
     */
    override fun toggleRecipient(selected: Subscriber2) {
        super.toggleRecipient(selected)
        this.credits = selected.contactableIdentifier.id
    }

    /**
     * Clears the confirmation dialog and emits purchaseResult with setValue, so it must be called
     * on the main thread.
     */
    override fun dismissPurchase() {
        getStateFlow().value = null
        purchaseResult.value = UnitEvent()
    }

    /**
     * Emits only when the repository holds purchases waiting for consumption; an empty result
     * posts nothing.
     */
    override fun processPendingConsume() {
        viewModelScope.launch(ioDispatcher) {
            val it = creditRepo.getPendingConsumePurchases()
            viewModelScope.launch {
                if (it.isNotEmpty()) {
                    pendingConsumeEvent.postValue(it)
                }
            }
        }
    }

    /**
     * Tokens are consumed in the repository one by one in order. A token registered by
     * processPendingPurchases is removed quietly; every other token finishes the flow and shows
     * the success dialog, once per such token.
     */
    override fun consumePurchaseRefresh(consumedPurchaseTokens: List<String>) {
        viewModelScope.launch(ioDispatcher) {
            consumedPurchaseTokens.forEach { purchaseToken ->
                creditRepo.consumePurchase(purchaseToken)
                // Tokens that were not waiting as pending finish the purchase flow
                if (!pendingTokens.remove(purchaseToken)) {
                    viewModelScope.launch {
                        emitFinishEvent()
                        getStateFlow().value = PurchaseConfirmationViewState(
                            false,
                            application.getString(StringResources.purchaseSuccessTitle),
                            null, null, null,
                            null,
                            application.getString(StringResources.dismissLabel),
                            null, null, null
                        )
                    }
                }
            }
        }
    }

    /**
     * Used when restoring purchases: every token, purchased or pending, is remembered so its later
     * consumption shows no success dialog, and setBillingClientObsolete true makes an empty or
     * pending-only batch finish the screen.
     */
    override fun processPendingPurchases(purchasesList: List<Purchase>) {
        Logger.debug("CreditPurchaseViewModelImpl", "processPendingPurchases: $purchasesList")
        val purchasesPair = splitPurchases(purchasesList)
        pendingTokens.addAll(purchasesPair.purchased.map { it.purchaseToken })
        pendingTokens.addAll(purchasesPair.pending.map { it.purchaseToken })
        processAllPurchases(purchasesPair, true)
    }

    /**
     * The index is not used; the featured product always shows the first product's price.
     */
    fun onBundleIndexChanged(index: Int) {
        updateFeaturedProduct()
    }

    /**
     * Later calls return at once, so the bundle fetch and the search view state are set up only
     * once.
     */
    fun applyProduct(product: ProductProfile) {
        if (started) {
            return
        }
        started = true
        analytics.scrollToTop()
        sourceTypeState.value = product
        fetchCreditList()
        viewState2.value = SearchViewState(
            multipleSelection = false,
            subscriberTarget = false,
            groupTarget = true,
            searchTerm = TextFieldValue(""),
            recipientList = getPageFlow()
        )
        updateCreditItems()
    }

    /**
     * Loads the featured product and then its profile; if either step yields no data, the state
     * becomes the loading placeholder and an empty profile is applied so the bundle list still
     * loads.
     */
    fun start() {
        // Waits for the first settled result and returns its data, if any
        suspend fun <Key, Data> firstData(flow: Flow<ETagRepo.Result<Key, Data>>): Data? {
            // Suspends until a result that is neither Init nor Loading arrives, which is why the
            // when below treats those two as unreachable.
            val info = flow.first {
                it !is ETagRepo.Result.Init && it !is ETagRepo.Result.Loading
            }
            // Stale data is used the same as Success; Error and NotFound both give null.
            return when (info) {
                is ETagRepo.Result.Stale -> info.data
                is ETagRepo.Result.Success -> info.data
                is ETagRepo.Result.Error -> null
                is ETagRepo.Result.NotFound -> null
                is ETagRepo.Result.Init,
                is ETagRepo.Result.Loading -> error("unreachable")
            }
        }

        viewModelScope.launch(ioDispatcher) {
            // Same product id as the featured product state built in updateFeaturedProduct.
            val key = ProductKey(540, creditProductLanguage)
            // Local flag, shadowing the field: true only when a profile was found and handed to
            // applyProduct.
            var started = false
            firstData(productRepo.getProduct(key))?.let { product ->
                firstData(productRepo.getProductProfile(product))?.let { profile ->
                    applyProduct(profile)
                    started = true
                }
            }
            if (!started) {
                state.value = ProductProfileViewState.LOADING_PLACEHOLDER
                applyProduct(ProductProfile.EMPTY)
            }

        }
    }

    /**
     * When bundlesLiveData is still null, products keeps its old value but the UI is rebuilt
     * anyway. Bundles without details or without a one-time offer are dropped, and when two
     * bundles share a code the last one wins.
     */
    override fun onProductDetailsLoaded(productDetailsMap: Map<String, ProductDetails>) {
        productDetails = productDetailsMap
        val availableCredits = bundlesLiveData.value?.associateBy {
            it.code
        }
        if (availableCredits != null) {
            if (application.isCreditsEnabled()) {
                // A missing formatted price or currency code is shown as "--" and "-".
                products = availableCredits.mapNotNull {
                    productDetails[it.key]?.oneTimePurchaseOfferDetails?.let { details ->
                        CombinedCreditData(
                            it.value.code,
                            it.value.credits,
                            it.value.description,
                            it.value.imageUrl,
                            it.value.name,
                            it.value.productId,
                            details.formattedPrice ?: "--",
                            details.priceCurrencyCode ?: "-"
                        )
                    }
                }
            } else {
                // The filter keeps bundles that have details; mapNotNull then drops those whose
                // details have no one-time offer.
                products = availableCredits
                    .filterTo(mutableMapOf()) { productDetails[it.key] != null }
                    .mapNotNull {
                        productDetails[it.key]?.oneTimePurchaseOfferDetails?.let { details ->
                            CombinedCreditData(
                                it.value.code,
                                it.value.credits,
                                it.value.description,
                                it.value.imageUrl,
                                it.value.name,
                                it.value.productId,
                                details.formattedPrice,
                                details.priceCurrencyCode
                            )
                        }
                    }
            }
        }

        updateCreditItems()
    }

    /**
     * Null or empty input gives two empty lists. PURCHASED goes to purchased and every other
     * state, including unspecified, goes to pending; for example a list of one PURCHASED and one
     * PENDING purchase gives one entry in each.
     */
    private fun splitPurchases(purchasesList: List<Purchase>?): PurchasesResult {
        val purchases = if (purchasesList.isNullOrEmpty()) null else purchasesList
        val purchasesResult = PurchasesResult(mutableListOf(), mutableListOf())
        return purchases?.apply {
            purchases.forEach {
                if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchasesResult.purchased.add(it)
                } else {
                    purchasesResult.pending.add(it)
                }
            }
        }?.run { purchasesResult } ?: purchasesResult
    }

    /**
     * Runs the three steps in this order on ioDispatcher: pending purchases are saved first,
     * completed ones are then stored and sent for verification, and the empty-batch check comes
     * last.
     */
    private fun processAllPurchases(
        purchasesResult: PurchasesResult,
        setBillingClientObsolete: Boolean
    ) {

        viewModelScope.launch(ioDispatcher) {
            processPendingPaymentPurchases(
                purchasesResult,
                setBillingClientObsolete
            )
            processCompletedPaymentPurchases(purchasesResult.purchased)
            processEmptyPurchasesPair(purchasesResult, setBillingClientObsolete)
        }
    }

    /**
     * The productId is read from each purchase's original JSON. verifyTransaction launches its own
     * coroutine, so this method returns before verification finishes.
     */
    private suspend fun processCompletedPaymentPurchases(completedPaymentPurchaseList: List<Purchase>) {
        if (completedPaymentPurchaseList.isNotEmpty()) {
            completedPaymentPurchaseList.forEach { purchase ->
                val result = JSONObject(purchase.originalJson).getString("productId")
                creditRepo.savePurchase(
                    result, purchase.purchaseToken,
                    purchase.signature, purchase.originalJson, CreditPurchaseState.PENDING_VERIFICATION
                )
            }
            // The repository builds the verification requests for these purchases, after the
            // records above are saved.
            val creditPurchaseRequestModel =
                creditRepo.getPendingVerificationRequests(completedPaymentPurchaseList)
            verifyTransaction(creditPurchaseRequestModel)
            Logger.debug(
                "CreditPurchaseViewModelImpl",
                "processPurchase - creditPurchaseRequestModel $creditPurchaseRequestModel"
            )
        }
    }

    /**
     * A batch with nothing purchased or pending clears the local purchase records; the screen
     * closes only when restoring purchases.
     */
    private suspend fun processEmptyPurchasesPair(
        purchasesResult: PurchasesResult,
        setBillingClientObsolete: Boolean
    ) {
        if (purchasesResult.purchased.isEmpty() && purchasesResult.pending.isEmpty()) {
            creditRepo.clearPurchases()
            if (setBillingClientObsolete) {
                viewModelScope.launch {
                    emitFinishEvent()
                }
            }
        }
    }

    /**
     * Pending purchases are stored as PENDING_CONFIRMATION. A dialog or finish follows only when
     * the batch holds no purchased items, since otherwise the verification path drives the UI.
     */
    private suspend fun processPendingPaymentPurchases(
        purchasesResult: PurchasesResult,
        setBillingClientObsolete: Boolean
    ) {
        if (purchasesResult.pending.isNotEmpty()) {
            purchasesResult.pending.forEach { pendingPurchase ->
                creditRepo.savePurchase(
                    JSONObject(pendingPurchase.originalJson)
                        .getString("productId"),
                    pendingPurchase.purchaseToken, pendingPurchase.signature,
                    pendingPurchase.originalJson, CreditPurchaseState.PENDING_CONFIRMATION
                )
            }
        }
        if (purchasesResult.pending.isNotEmpty() && purchasesResult.purchased.isEmpty()) {

            viewModelScope.launch {
                if (setBillingClientObsolete) {
                    emitFinishEvent()
                    purchaseResultEvent.postValue(-1)
                } else {
                    getStateFlow().value = PurchaseConfirmationViewState(
                        false,
                        application.getString(StringResources.purchasePendingTitle),
                        application.getString(StringResources.purchasePendingMessage), null, null,
                        null,
                        application.getString(StringResources.dismissLabel), null, null,
                        null
                    )
                }
            }
        }
    }


    /**
     * Uses the formatted price of the first product, or null before any is loaded; name and
     * description come from a context localized to creditProductLanguage.
     */
    private fun updateFeaturedProduct() {
        val price = if (products.isNotEmpty()) {
            products[0].price
        } else {
            null
        }
        val context = creditProductLanguage.locale.let { locale ->
            application.createLocalizedContext(locale)
        }
        state.value = ProductProfileViewState(
            540, context.getString(
                StringResources.creditsProductName
            ), "https://assets.example/credits/5000.png",
            null, false, null,
            price, null, null, null, context.getString(
                StringResources.creditsProductDescription
            ), null, availableToPurchase = true, null, false
        )
    }

    /**
     * Rebuilds the list UI from products with no item selected (-1), then refreshes the featured
     * product so both views show the same data.
     */
    private fun updateCreditItems() {
        uiState.value = PurchaseViewState(
            application.getString(StringResources.creditPurchaseTitle),
            emptyList(),
            application.getString(StringResources.creditPurchaseSubtitle),
            selectedSubProductIdx = -1,
            products.map { it.toCreditItem() },
            application.getString(StringResources.creditPurchaseButton),
            1, 1, 0,
            null, true, application.isCreditsEnabled()
        )
        updateFeaturedProduct()
    }


    /**
     * Each request is verified separately; a failure is logged and recorded and the loop goes on
     * with the rest. Verified purchases are saved as PENDING_CONSUME using the productId from
     * their original JSON.
     */
    private fun verifyTransaction(
        requestDataList: List<CreditPurchaseVerificationRequestModel>
    ) {
        Logger.debug(
            "CreditPurchaseViewModelImpl",
            "verifyTransaction: requestDataList size ${requestDataList.size}"
        )
        viewModelScope.launch(ioDispatcher) {
            requestDataList.forEach {
                try {
                    val purchase = creditRepo.verifyPurchase(it).purchase
                    val productId = JSONObject(purchase.originalJson)
                        .getString("productId")
                    creditRepo.savePurchase(
                        productId,
                        purchase.purchaseToken,
                        purchase.signature,
                        purchase.originalJson,
                        CreditPurchaseState.PENDING_CONSUME
                    )
                } catch (e: Exception) {
                    Logger.error("CreditPurchaseViewModelImpl", "verifyTransaction", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            // Reads every pending-consume purchase from the repository, not only those verified
            // here, so earlier ones are offered for consumption again; with none, the flow just
            // finishes.
            val verifiedPurchases = creditRepo.getPendingConsumePurchases()
            viewModelScope.launch {
                if (verifiedPurchases.isNotEmpty()) {
                    pendingConsumeEvent.postValue(verifiedPurchases)
                } else {
                    Logger.fatal(
                        "CreditPurchaseViewModelImpl",
                        "verifyTransaction: No verifiedPurchases " +
                                "to notify for consumption"
                    )
                    emitFinishEvent()
                }
            }
        }
    }
}
