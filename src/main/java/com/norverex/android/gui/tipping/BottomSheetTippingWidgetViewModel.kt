package com.norverex.android.gui.tipping

import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent

/**
 * Extends SendTipViewModel, so one object both lists the tip items and sends the tips.
 */
interface BottomSheetTippingWidgetViewModel : SendTipViewModel {

    /**
     * @property id Charm id
     * @property url Image URL of the tip
     * @property credits Cost of tip
     * @property affordable Whether the current logged-in account has enough credits to send the tip
     */
    data class TipItem(
        val id: Int,
        val url: String,
        val credits: Long,
        val affordable: Boolean,
        val unavailableForMillis: Long = 0
    )

    val tipItems: LiveData<List<TipItem>>
    /**
     * Each request is wrapped in a SingleEvent so the sheet opens once per request.
     */
    val openTipEvent: LiveData<SingleEvent<TipStartParams>>
    fun showTipSheet()
    fun dismiss()
    val dismissEvent: LiveData<UnitEvent>
}
