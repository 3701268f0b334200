/*
 * Builds the tip items for a bottom sheet from the tipping charms, which are fetched once when the
 * model is created. The list is rebuilt whenever the delegated credits LiveData changes and, after
 * start, whenever the tip service's tips flow emits. All SendTipViewModel members not overridden
 * here are forwarded to sendTipViewModel, so tipStartParams and credits come from that delegate.
 * The model also emits one-shot events that open the tip sheet with the current start params or
 * dismiss it. The credits observer is registered permanently in init and must be removed in
 * onCleared.
 */
package com.norverex.android.gui.tipping

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.tip.TipContextStage
import com.norverex.android.base.tip.TipService
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class BottomSheetTippingWidgetViewModelImpl internal constructor(
    application: NorverexApplication,
    private val tipRepo: TipService,
    private val sendTipViewModel: SendTipViewModel
) : AndroidViewModel(application), BottomSheetTippingWidgetViewModel, SendTipViewModel by sendTipViewModel {

    /**
     * The emitted value is ignored; updateTipItems reads credits.value itself.
     */
    private val creditsObserver = Observer<Long> {
        updateTipItems()
    }
    private val tipItemsLiveData = MutableLiveData<List<BottomSheetTippingWidgetViewModel.TipItem>>()
    private val dismissEventLiveData = MutableLiveData<UnitEvent>()
    private val openTipEventLiveData = MutableLiveData<SingleEvent<TipStartParams>>()
    private var charmItems: List<Charm>? = null

    private fun updateTipItems() {
        // Missing credits count as zero, so any charm with a positive cost shows as unaffordable
        // until credits arrive.
        val credits = sendTipViewModel.credits.value ?: 0L
        val startParams = tipStartParams
        // A countdown is computed only in the stage context, using the end time stored for the
        // group in the tips map. If the group has no entry the end time is now, which gives about
        // 0 ms; an end time 30 s ahead gives about 30000.
        val remainingTime = if (startParams?.tipContext == TipContextStage) {
            val endTime = tipRepo.observeTips().value[tipStartParams!!.groupId] ?: Instant.now()
            Instant.now().until(endTime, ChronoUnit.MILLIS)
        } else {
            0L
        }
        // Nothing is published until the charms have been loaded
        charmItems?.let { charms ->
            tipItems.value = charms.mapNotNull {
                val imageUrl = it.imageUrl
                val cost = it.cost
                // Charms without an image URL or cost are dropped. Only free charms carry the
                // countdown, and it is clamped so a past end time yields 0.
                if (imageUrl != null && cost != null) {
                    BottomSheetTippingWidgetViewModel.TipItem(
                        id = it.id,
                        url = imageUrl,
                        credits = cost,
                        affordable = cost <= credits,
                        unavailableForMillis = if (cost == 0L) remainingTime.coerceAtLeast(0) else 0
                    )
                } else {
                    null
                }
            }
        }
    }

    init {
        sendTipViewModel.credits.observeForever(creditsObserver)
        viewModelScope.launch {
            // Until this suspend call returns, charmItems stays null and every update publishes
            // nothing.
            charmItems = tipRepo.getTippingCharms()
            updateTipItems()
        }
    }

    override val tipItems: MutableLiveData<List<BottomSheetTippingWidgetViewModel.TipItem>> get() = tipItemsLiveData

    override val openTipEvent: MutableLiveData<SingleEvent<TipStartParams>> get() = openTipEventLiveData

    /**
     * The delegate is started first so that tipStartParams is already set when the tips flow
     * triggers updateTipItems.
     */
    override fun start(tipStartParams: TipStartParams) {
        sendTipViewModel.start(tipStartParams)
        tipRepo.observeTips()
            .onEach {
                updateTipItems()
            }
            .launchIn(viewModelScope)
    }

    /**
     * Emits nothing if start has not supplied params yet.
     */
    override fun showTipSheet() {
        tipStartParams?.let {
            openTipEvent.value = SingleEvent(it)
        }
    }

    override fun dismiss() {
        dismissEvent.value = UnitEvent()
    }

    override val dismissEvent: MutableLiveData<UnitEvent> get() = dismissEventLiveData

    override fun onCleared() {
        // The observer was added with observeForever, so it would keep firing after the model is
        // cleared unless removed here.
        super.onCleared()
        sendTipViewModel.credits.removeObserver(creditsObserver)
    }
}
