/*
 * Fills a StoreItemView for one top tip item with the charm image, a quantity line and the credit
 * price. Every row is set non-clickable.
 */
package com.norverex.android.gui.tipping

import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.StringResources
import com.norverex.android.gui.dialog.TipDetailViewModel
import com.norverex.android.gui.widget.StoreItemView
import java.text.NumberFormat

class TipViewHolder(
        private val view: StoreItemView,
        private val onTipDetailClickedListener: TippingListener
) : RecyclerView.ViewHolder(view) {

    fun bind(item: TipDetailViewModel.TopTipItem) {
        with(view) {
            val target = item.quantity
            // The default locale's number format is used, so 1234 shows as "1,234" in an English
            // locale before it goes into the quantity string.
            val nativeNumFormat = NumberFormat.getNumberInstance()
            val itemText = context.getString(StringResources.tipItemQuantity, nativeNumFormat.format(target))
            setItemImage(item.charmImageUrl)
            setItemText(itemText)
            setItemPrice(item.credits)
            setClickable(false)
        }
    }
}
