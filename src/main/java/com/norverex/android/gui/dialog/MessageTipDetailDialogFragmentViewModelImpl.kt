/*
 * Backs a dialog that lists who tipped on a message. After the first setStartParams call it
 * registers for tip updates, builds a paged flow of tip entries and loads a summary of the first
 * few tips. The paged flow is wrapped by TipDetailPagingFlow, whose collector turns each
 * TipDetailItem into a TipDetailDisplayItem by looking up its charm and the subscriber's profile,
 * and drops entries where either lookup comes back null. Each tip context update from TipService
 * reruns update(), which posts the top tips and a formatted total count, and onCleared unregisters
 * the callback.
 */
package com.norverex.android.gui.dialog

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.model.tip.TipDetailItem
import com.norverex.android.base.model.tip.TipInfo
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.base.tip.TipService
import com.norverex.android.gui.tipping.TipDetailDataSource
import com.norverex.android.gui.tipping.TipDetailDisplayItem
import com.norverex.android.gui.util.mvvm.LoadingViewModel
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.text.NumberFormat
import java.util.concurrent.atomic.AtomicBoolean

internal class MessageTipDetailDialogFragmentViewModelImpl(
    private val application: NorverexApplication,
    private val tipRepo: TipService,
    private val charmRepo: CharmRepo,
    private val subscriberRepo: PresenceProfileStorage,
    private val loadingProgressViewModel: LoadingViewModel
) : AndroidViewModel(application), TipDetailViewModel, TipService.TipCallback {

    companion object {
        /**
         * A page size of 12 gives a prefetchDistance of 12 / 6 = 2 in the PagingConfig below.
         */
        private const val PAGE_SIZE = 12
        /**
         * Only the first five tips returned by getTipsForContext become top tips.
         */
        private const val TOP_TIP_QUANTITY = 5
    }

    /**
     * Reloads the summary on each context update for the registered message; the messageId and
     * tipContext passed in are not read.
     */
    override fun onTipContextUpdated(messageId: Long, tipContext: TipContext) {
        update()
    }

    override fun onTipInfoReceived(tipInfo: TipInfo) {

    }

    /**
     * Wraps the Pager flow so that each emitted PagingData is mapped and filtered only while it is
     * collected; each collect call creates its own TipDetailCollector.
     */
    class TipDetailPagingFlow(
        private val source: Flow<PagingData<TipDetailItem>>,
        private val viewModel: MessageTipDetailDialogFragmentViewModelImpl,
        private val numberFormat: NumberFormat
    ) : Flow<PagingData<TipDetailDisplayItem>> {
        override suspend fun collect(
            collector: FlowCollector<PagingData<TipDetailDisplayItem>>
        ) {
            val tipDetailCollector = TipDetailCollector<PagingData<TipDetailItem>>(collector, viewModel, numberFormat)
            source.collect(tipDetailCollector)
        }

        class TipDetailCollector<T>(
            private val collector: FlowCollector<PagingData<TipDetailDisplayItem>>,
            private val viewModel: MessageTipDetailDialogFragmentViewModelImpl,
            private val numberFormat: NumberFormat
        ) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                // The cast holds because collect only creates this collector for a source that
                // emits PagingData<TipDetailItem>.
                val pagingData = value as PagingData<TipDetailItem>
                val result = pagingData.map {
                    // Suspends until the charm flow's first value. Each mapped item therefore
                    // costs one charm lookup and one profile fetch, plus a second charm lookup
                    // when the subscriber has a selected charm.
                    val charm = viewModel.charmRepo.getCharm(it.charmId).first()
                    val subscriber = viewModel.subscriberRepo.fetchProfile(it.subscriber.id) as Subscriber?

                    if (charm == null || subscriber == null) {
                        // Placeholder with id -1, removed by the filter below
                        TipDetailDisplayItem(
                            subscriberId = -1,
                            charm = Charm(0, 0, "", 0, null, 0L, null),
                            quantity = "",
                            credits = "",
                            clickable = false
                        )
                    } else {
                        val iconInfo = subscriber.iconInfo
                        val isBot = SubscriberUtils.isBot(subscriber)
                        val name = subscriber.name
                        // A null id means the subscriber has no selected charm, so subscriberCharm
                        // stays null.
                        val subscriberCharmId = subscriber.getSelectedCharmId()
                        val subscriberCharm = if (subscriberCharmId == null) {
                            null
                        } else {
                            viewModel.charmRepo.getCharm(subscriberCharmId.toInt()).first()
                        }

                        // Zero credits shows a dedicated string rather than a formatted "0". Other
                        // values use the locale's NumberFormat, so 1500 becomes "1,500" in US
                        // English.
                        val credits = if (it.credits == 0L) {
                            viewModel.application.getString(StringResources.tip_zero_credits)
                        } else {
                            numberFormat.format(it.credits)
                        }

                        val quantity = viewModel.application.getString(
                            StringResources.tip_quantity,
                            numberFormat.format(it.quantity)
                        )

                        TipDetailDisplayItem(
                            subscriberId = subscriber.id,
                            subscriberIconInfo = iconInfo,
                            subscriberIsBot = isBot,
                            name = name,
                            subscriberCharm = subscriberCharm,
                            credits = credits,
                            quantity = quantity,
                            charm = charm,
                            clickable = true
                        )
                    }
                }.filter {
                    // Drops the -1 placeholder, and also any item whose subscriber id is zero or
                    // negative.
                    it.subscriberId > 0
                }
                collector.emit(result)
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        // The callback was registered in setStartParams; unregistering here stops TipService from
        // calling into a cleared view model.
        tipRepo.unregisterTipCallback(this)
    }

    /**
     * Assigned only in setStartParams, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var pagingData: Flow<PagingData<TipDetailDisplayItem>>

    override val topTips = MutableLiveData<List<TipDetailViewModel.TopTipItem>>()
    override val errorEvents = MutableLiveData<String>()

    override val stateEvents
        get() = loadingProgressViewModel.loading

    override val productClickEvents = MutableLiveData<SingleEvent<Int>>()
    override val profileClickEvents = MutableLiveData<SingleEvent<ContactableIdentifier>>()

    /**
     * Wraps the id in a ContactableIdentifier with false as its second argument. postValue lets
     * this be called from any thread.
     */
    override fun onTipSelected(id: Long) {
        profileClickEvents.postValue(
            SingleEvent(
                ContactableIdentifier(id, false)
            )
        )
    }

    /**
     * Guards setStartParams so its body runs only once; later calls keep the first params.
     */
    private val started = AtomicBoolean(false)

    private lateinit var tipContext: TipContextMessage
    private var messageId: Long = -1L

    override fun setStartParams(params: TipDetailViewModel.StartParams) {
        // messageId and tipContext must be set before the callback is registered and before the
        // Pager factory or update() reads them, because update() uses the lateinit tipContext.
        if (!started.getAndSet(true)) {
            messageId = params.groupId
            tipContext = TipContextMessage(params.contextId)

            tipRepo.registerTipCallback(this, messageId)

            pagingData = initTipDetailPagedList()
            update()
        }
    }

    private fun initTipDetailPagedList(): Flow<PagingData<TipDetailDisplayItem>> {
        val numberFormat = NumberFormat.getNumberInstance()

        return Pager(
            config = PagingConfig(
                pageSize = PAGE_SIZE,
                prefetchDistance = PAGE_SIZE / 6,
                enablePlaceholders = true
            ),
            initialKey = 0
        ) {
            // The factory runs for each new paging generation and builds a fresh data source from
            // the current messageId and tipContext.
            TipDetailDataSource(
                tipRepo,
                messageId,
                tipContext,
                loadingProgressViewModel
            )
        }.flow
            .let { TipDetailPagingFlow(it, this, numberFormat) }
    }

    // Loads the top tips with their charms and the total tip count off the main thread
    private fun update() {
        viewModelScope.launch(Dispatchers.Default) {
            val tips = tipRepo.getTipsForContext(messageId, tipContext)

            val topTips = tips.take(TOP_TIP_QUANTITY)
            // Skips the charm query when there are no tips.
            val topTipCharmMap = if (topTips.isEmpty()) {
                emptyMap<Int, Charm>()
            } else {
                // Queries charms by the tip ids and keys the result by charm id, so a tip matches
                // a charm only when the two ids are equal.
                charmRepo.getCharms(topTips.map { it.id })
                    .associateBy { it.id }
            }
            val displayTips = topTips.map {
                val charm = topTipCharmMap[it.id]
                val imageUrl = charm?.imageUrl
                // Tips without a matching charm or image URL are left out, so topTips can hold
                // fewer than five items.
                if (charm == null || imageUrl == null) {
                    null
                } else {
                    TipDetailViewModel.TopTipItem(
                        it.id,
                        imageUrl,
                        it.quantity,
                        it.credits ?: 0,
                        charm.productId
                    )
                }
            }.filterNotNull()
            // Uses postValue because this block runs on Dispatchers.Default rather than the main
            // thread.
            this@MessageTipDetailDialogFragmentViewModelImpl.topTips.postValue(displayTips)

            // Sums the quantity over all tips, not only the top five; for example, quantities 3, 2
            // and 4 give 9.
            val quantity = tips.fold(0) { quantity, tip ->
                quantity + tip.quantity
            }

            errorEvents.postValue(
                application.getString(
                    StringResources.tip_total_count,
                    NumberFormat.getNumberInstance().format(quantity)
                )
            )
        }
    }
}
