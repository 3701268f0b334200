/*
 * Adapts a list of DjListItem values to a RecyclerView: view type 0 gets a single-text header row
 * and any other type gets an icon-and-label row, with ListAdapter diffing submitted lists through
 * DjListDiffCallback. Each bind goes through BaseViewHolder.update, which receives null for a full
 * bind or the last payload item for a partial bind. Icon rows report taps to the optional
 * SelectionListener as adapter positions.
 */
package com.norverex.android.gui.dj

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.norverex.android.databinding.IconLabelBinding
import com.norverex.android.databinding.LinearTextBinding2
import com.norverex.android.gui.util.mvvm.SelectionListener

class ConfigurationAdapter(private val itemClick: SelectionListener? = null) :
    ListAdapter<DjListItem, BaseViewHolder>(DjListDiffCallback()) {
    override fun getItemViewType(position: Int): Int {
        // The item decides its layout: 0 selects the header holder in onCreateViewHolder and every
        // other value the icon row.
        return getItem(position)?.viewType ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val binding = LinearTextBinding2.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }
            else -> {
                val binding = IconLabelBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding, itemClick)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.update(getItem(position), null)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no payloads this falls back to a full bind; otherwise only the last payload is
        // used, and a payload that is not a DjListItem makes the cast throw ClassCastException.
        if (payloads.isEmpty()) onBindViewHolder(holder, position) else {
            holder.update(getItem(position), payloads.last() as DjListItem)
        }
    }

    class ItemViewHolder(
        private val binding: IconLabelBinding,
        clickListener: SelectionListener? = null,
    )
        : BaseViewHolder(binding.root) {

        /**
         * Built once per holder and null when no listener was given. The position is read at tap
         * time, and -1 (NO_POSITION, a holder detached from the adapter) is dropped so no stale
         * index is reported.
         */
        protected val clickHandler = clickListener?.run {
            { _: View ->
                bindingAdapterPosition.takeIf { it != -1 }?.let {
                    onPositionSelected(it)
                }
            }
        }
        override fun update(baseItem: DjListItem, other: DjListItem?) {
            // Set on every bind so a recycled holder never keeps an earlier listener; a null
            // handler clears it.
            binding.root.setOnClickListener(clickHandler?.let { handler -> View.OnClickListener { handler(it) } })

            if (baseItem is SoundDisplayItem) {
                binding.label.text = baseItem.displayName
                // INVISIBLE rather than GONE keeps the icon's space, so labels line up whether or
                // not a row is selected.
                binding.icon.visibility = if (baseItem.selected) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    class HeaderViewHolder(private val binding: LinearTextBinding2) : BaseViewHolder(binding.root) {
        override fun update(baseItem: DjListItem, other: DjListItem?) {
            // Items of any other type leave the holder unchanged.
            if (baseItem is SoundHeaderDisplayItem) {
                binding.label.text = baseItem.title
            }
        }
    }

    companion object
}
