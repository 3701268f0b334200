package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.norverex.android.StringResources
import com.norverex.android.databinding.TippingSelectorBinding
import com.norverex.android.gui.tipping.BottomSheetTippingWidgetViewModel.TipItem
import java.text.NumberFormat

/**
 * The tipping row of a message's action sheet (`BottomSheetBinding3.tippingWidget`): the balance, one cell a tip
 * the sender can give (its charm and price; greyed while unaffordable or cooling down), and a cell for more tips.
 * A cell reserves one tip through the binding's `selectedTip`; the balance and its icon ask for credits.
 */
class BottomSheetTippingWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val binding: TippingSelectorBinding = TippingSelectorBinding.inflate(LayoutInflater.from(context), this, true)

    private var tips: List<TipItem>? = null

    init {
        orientation = VERTICAL
    }

    fun setTips(tips: List<TipItem>) {
        this.tips = tips
        binding.contentLayout.removeAllViews()
        tips.forEach { tip ->
            binding.contentLayout.addView(StoreItemView(context).apply {
                setItemImage(tip.url)
                setItemPrice(tip.credits)
                setItemEnabled(tip.affordable && this@BottomSheetTippingWidget.isEnabled)
                setItemUnavailable(tip.unavailableForMillis)
                setOnClickListener { binding.selectedTip?.reserveTip(tip.id, 1, tip.credits) }
            })
        }
        binding.contentLayout.addView(StoreItemView(context).apply {
            setItemText(context.getString(StringResources.tippingMore))
            setItemEnabled(this@BottomSheetTippingWidget.isEnabled)
            setOnClickListener { binding.selectedTip?.showTipSheet() }
        })
    }

    fun setBalance(credits: Long) {
        binding.messageSwitcher.setText(NumberFormat.getNumberInstance().format(credits))
    }

    /** The row takes tips only once the sender has started on its message. */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tips?.let { setTips(it) }
    }

    /** The pending tips go out after [sendDelayMillis]: the cells fade back in over that time. */
    fun startAnimation(sendDelayMillis: Long) {
        binding.cardView.alpha = 0.5f
        binding.cardView.animate().alpha(1f).setDuration(sendDelayMillis).start()
    }
}
