/*
 * Shows top tip items, each in a StoreItemView held by a TipViewHolder. The adapter keeps its own
 * list, and setItems replaces the whole list and redraws every row.
 */
package com.norverex.android.gui.tipping

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.gui.dialog.TipDetailViewModel
import com.norverex.android.gui.widget.StoreItemView

class TipListAdapter(private val onTipDetailClickedListener: TippingListener) : RecyclerView.Adapter<TipViewHolder>() {

    private val tips = ArrayList<TipDetailViewModel.TopTipItem>()
    private fun getItem(position: Int) = tips[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder =
            TipViewHolder(
                    StoreItemView(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    },
                    onTipDetailClickedListener)

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) = holder.bind(getItem(position))

    override fun getItemCount(): Int = tips.size
    /**
     * The adapter copies the items into its own list instead of holding the caller's list. Later
     * changes to the caller's list don't show until setItems is called again.
     */
    fun setItems(items: List<TipDetailViewModel.TopTipItem>) {
        tips.clear()
        tips.addAll(items)
        notifyDataSetChanged()
    }
}
