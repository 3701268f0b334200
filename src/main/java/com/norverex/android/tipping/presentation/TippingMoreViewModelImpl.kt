/*
 * Drives the tipping page by building on the page-container base class and handing all tip
 * sending, reservation and balance state to the injected SendTipViewModel. It adds two timing
 * streams of its own. start must be called first, since it opens the tipping page, starts the
 * delegate and begins watching tip times for the group. Product taps from the page become a tip
 * reservation. The product is looked up through a per-key cache of repository flows, and the
 * lookup suspends until that flow reaches a final result.
 */
package com.norverex.android.tipping.presentation

import app.analytics.InfoSheetCallbacks
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.model.repo.v2.ETagRepo
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.model.tip.TipContextStage
import com.norverex.android.base.pages.PagesFlattenedElementRepo
import com.norverex.android.base.pages.PagesFlowProvider
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.tip.TipService
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.pages.PageType
import com.norverex.android.gui.pages.nested.PagesNestedSource
import com.norverex.android.gui.pages.viewmodel.PageActions
import com.norverex.android.gui.pages.viewmodel.PageContainerViewModelImpl
import com.norverex.android.gui.tipping.SendTipViewModel
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.android.gui.userprofile.UserProfileGateway
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.store.presentation.BalanceViewState
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Most constructor arguments only feed the base class; tipRepo, sendTipViewModel and productRepo
 * are also kept for the tipping logic below.
 */
class TippingMoreViewModelImpl(
    application: NorverexApplication,
    loggedInUser: ProfileStateSource,
    settingsDataStore: SettingsDataStore,
    private val tipRepo: TipService,
    private val sendTipViewModel: SendTipViewModel,
    userProfileGateway: UserProfileGateway,
    pagesNestedCollectionFetcher: PagesNestedSource,
    eventInteractor: GroupEventStore,
    pagesRepo: PagesFlowProvider,
    pagesFlattenedElementRepo: PagesFlattenedElementRepo,
    groupRepo: GroupRepo,
    audioProfileRepo: GroupAudioRepository,
    groupEventRepo: GroupEventQueryService,
    private val productRepo: ProductRepository,
    analytics: InfoSheetCallbacks
) : PageContainerViewModelImpl(
        pagesNestedCollectionFetcher = pagesNestedCollectionFetcher,
        application = application,
        settingsDataStore = settingsDataStore,
        eventInteractor = eventInteractor,
        loggedInUser = loggedInUser,
        pagesRepo = pagesRepo,
        userProfileGateway = userProfileGateway,
        pagesFlattenedElementRepo = pagesFlattenedElementRepo,
        groupRepo = groupRepo,
    audioProfileRepo = audioProfileRepo,
        groupEventRepo = groupEventRepo,
        productRepo = productRepo,
        analytics = analytics
    ),
    TippingMoreViewModel {

    /**
     * Holds the construction time until start overwrites it with the group's entry from the tip
     * stream, and that only happens for stage-context tips.
     */
    override val currentTime: MutableLiveData<Instant> = MutableLiveData(Instant.now())

    /**
     * Each credit value from the delegate becomes a BalanceViewState with its boolean flag set to
     * true.
     */
    override val productState: LiveData<BalanceViewState> =
        sendTipViewModel.credits.map { BalanceViewState(it, true) }

    /**
     * Turns each tip-limit event into an absolute end time: a value of 30000 read at time T gives
     * T plus 30 seconds. The LiveData is observed only while timeFlow has collectors, and the
     * initial value is the construction time.
     */
    private val timeLeftFlow = sendTipViewModel.tipLimit.map {
        Instant.now().plusMillis(it.peekContent())
    }.asFlow().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), Instant.now())

    private val lastSentTime = MutableLiveData<Long>()

    /**
     * Keeps one repository StateFlow per ProductKey, so repeated taps on the same product in the
     * same language reuse the stream rather than requesting it again.
     */
    private val productCache =
        ConcurrentHashMap<ProductKey, StateFlow<ETagRepo.Result<ProductKey, Product>>>()

    override fun start(tipStartParams: TipStartParams) {
        openPage(PageType.TIPPING.pageName)
        sendTipViewModel.start(tipStartParams)
        // Each call adds another collector bound to viewModelScope, and it runs until that scope
        // is cancelled.
        tipRepo.observeTips()
            .onEach { chatTime ->
                if (tipStartParams.tipContext == TipContextStage) {
                    // Looks up the emitted times by group id; a missing entry leaves currentTime
                    // unchanged.
                    chatTime[tipStartParams.groupId]?.let { instant ->
                        currentTime.value = instant
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    override fun sendTip(
        pendingTransaction: SendTipViewModel.PendingTransaction?,
        setDisabledConfirmation: Boolean?
    ) {
        sendTipViewModel.sendTip(pendingTransaction, setDisabledConfirmation)
    }

    /**
     * Product taps also reach this method, through onProductItemClicked.
     */
    override fun reserveTip(charmId: Int, totalCharmPrice: Int, unitPrice: Long) {
        sendTipViewModel.reserveTip(charmId, totalCharmPrice, unitPrice)
    }

    /**
     * Reuses the base class's actions except product clicks, which are routed into a tip
     * reservation. It is built during construction after the base class, so super.pageActions is
     * already available.
     */
    private val pagesViewModel = PageActions(
        onLogin = super.pageActions.onLogin,
        onShowMyProfile = super.pageActions.onShowMyProfile,
        onEvents = super.pageActions.onEvents,
        onSearch = super.pageActions.onSearch,
        onShowProfile = super.pageActions.onShowProfile,
        onClickProduct = { productId ->
            onProductItemClicked(productId)
        }
    )
    /**
     * Overrides the base actions so the page receives the tipping-specific onClickProduct.
     */
    override val pageActions: PageActions
        get() = pagesViewModel
    override val timeFlow: StateFlow<Instant>
        get() = timeLeftFlow

    /**
     * The remaining members forward straight to the delegate, so the page observes the same
     * streams that the send-tip logic updates.
     */
    override val tipStartParams: TipStartParams?
        get() = sendTipViewModel.tipStartParams
    override val tipSuccess: LiveData<UnitEvent>
        get() = sendTipViewModel.tipSuccess
    override val loading: LiveData<UnitEvent>
        get() = sendTipViewModel.loading
    override val tipError: LiveData<SingleEvent<String>>
        get() = sendTipViewModel.tipError
    override val optOut: LiveData<UnitEvent>
        get() = sendTipViewModel.optOut
    override val creditsAvailable: LiveData<SingleEvent<SendTipViewModel.PendingTransaction>>
        get() = sendTipViewModel.creditsAvailable
    override val pending: LiveData<Boolean>
        get() = sendTipViewModel.pending
    override val credits: LiveData<Long>
        get() = sendTipViewModel.credits
    override val tipLimit: LiveData<SingleEvent<Long>>
        get() = sendTipViewModel.tipLimit

    /**
     * Runs in viewModelScope, so a lookup still pending when the scope is cancelled is dropped.
     */
    private fun onProductItemClicked(productId: Int) {
        viewModelScope.launch {
            val product = getProduct(productId)
            // Products without a charmId are ignored; otherwise 1 is passed as totalCharmPrice and
            // the product's credits as unitPrice.
            product?.charmId?.let {
                reserveTip(it.toInt(), 1, product.credits)
            }
        }
    }

    /**
     * Bridges the cached product flow to a single suspended result. A final state already present
     * resumes at once; otherwise a collector waits for the first Success (its data), Error or
     * NotFound (null).
     */
    private suspend fun getProduct(productId: Int): Product? = suspendCoroutine {
        // The key pairs the id with sortState as the language, so the same id in another language
        // gets a separate cache entry.
        val productKey = ProductKey(
            productId = productId,
            language = sortState
        )
        // computeIfAbsent makes concurrent first requests for one key share a single repository
        // flow.
        val flow =
            productCache.computeIfAbsent(productKey) {
                productRepo.getProduct(productKey)
            }
        // Loading, Stale and Init are handled alike by starting a collector. A StateFlow hands a
        // new collector its current value first, so that intermediate state falls into the else
        // branch and the collector waits for the next emission.
        when (val result = flow.value) {
            is ETagRepo.Result.Loading -> {
                flow.onEach { state ->
                    when (state) {
                        is ETagRepo.Result.Success -> {
                            it.resume(state.data)
                            // Cancels the collector's own job right after resuming, so later
                            // emissions cannot resume the continuation a second time.
                            coroutineContext.job.cancel()
                        }

                        is ETagRepo.Result.Error, is ETagRepo.Result.NotFound -> {
                            it.resume(null)
                            coroutineContext.job.cancel()
                        }

                        else -> {}
                    }
                }.launchIn(viewModelScope)
            }

            is ETagRepo.Result.Stale -> {
                // A Stale value is not returned; the lookup waits for a Success, Error or NotFound
                // instead.
                flow.onEach { state ->
                    when (state) {
                        is ETagRepo.Result.Success -> {
                            it.resume(state.data)
                            coroutineContext.job.cancel()
                        }

                        is ETagRepo.Result.Error, is ETagRepo.Result.NotFound -> {
                            it.resume(null)
                            coroutineContext.job.cancel()
                        }

                        else -> {}
                    }
                }.launchIn(viewModelScope)
            }

            is ETagRepo.Result.Init -> {
                // Init is handled the same way as Loading.
                flow.onEach { state ->
                    when (state) {
                        is ETagRepo.Result.Success -> {
                            it.resume(state.data)
                            coroutineContext.job.cancel()
                        }

                        is ETagRepo.Result.Error, is ETagRepo.Result.NotFound -> {
                            it.resume(null)
                            coroutineContext.job.cancel()
                        }

                        else -> {}
                    }
                }.launchIn(viewModelScope)
            }

            is ETagRepo.Result.Success -> {
                // A cached Success is returned immediately without starting a collector.
                it.resume(result.data)
            }

            is ETagRepo.Result.Error,
            is ETagRepo.Result.NotFound -> {
                // Errors and missing products resume with null, which onProductItemClicked treats
                // as nothing to reserve.
                it.resume(null)
            }
        }
    }
}
