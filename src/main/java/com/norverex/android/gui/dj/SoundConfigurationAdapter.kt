/*
 * Shows sound configuration entries in a RecyclerView, each row built from a TextPairBinding3
 * layout holding a formatted title and the sound's full name. ListAdapter compares each submitted
 * list with the previous one through DiffCallback, so callers pass whole lists instead of
 * signalling single changes. A tap on a row is passed to the optional SelectionListener as that
 * row's current adapter position.
 */
package com.norverex.android.gui.dj

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.R
import com.norverex.android.databinding.TextPairBinding3
import com.norverex.android.gui.util.mvvm.SelectionListener

class SoundConfigurationAdapter(private val itemClick: SelectionListener? = null) :
    ListAdapter<SoundConfigurationDisplayItem, SoundConfigurationAdapter.SoundConfigurationViewHolder>(DiffCallback()) {

    override fun onBindViewHolder(
        holder: SoundConfigurationViewHolder,
        position: Int
    ) {
        getItem(position)
            .let { holder.bind(it) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = SoundConfigurationViewHolder(
        TextPairBinding3.inflate(LayoutInflater.from(parent.context), parent, false),
        itemClick
    )

    class DiffCallback : DiffUtil.ItemCallback<SoundConfigurationDisplayItem>() {
        // Two entries count as the same only when every field is equal.
        override fun areItemsTheSame(
            oldItem: SoundConfigurationDisplayItem,
            newItem: SoundConfigurationDisplayItem
        ) = oldItem == newItem

        // Content is treated as unchanged whenever the ids match, even if the texts differ.
        override fun areContentsTheSame(
            oldItem: SoundConfigurationDisplayItem,
            newItem: SoundConfigurationDisplayItem
        ) = oldItem.id == newItem.id
    }

    class SoundConfigurationViewHolder(
        private val binding: TextPairBinding3,
        itemClick: SelectionListener? = null
    ) : RecyclerView.ViewHolder(binding.root) {

        private val clickListener = itemClick?.let {
            { _: View ->
                val index = bindingAdapterPosition
                // A tap on a row that has no current adapter position, such as one being removed,
                // is ignored.
                if (index != RecyclerView.NO_POSITION) {
                    it.onPositionSelected(index)
                }
            }
        }

        fun bind(item: SoundConfigurationDisplayItem) {
            // This is set on every bind. With no listener it passes null, so taps report nothing.
            binding.root.setOnClickListener(clickListener)

            // The title is put into a string resource template, not shown as it stands.
            binding.firstText.text = binding.root.context.getString(R.string.sound_configuration_title, item.title)
            binding.secondText.text = item.soundFullName
        }
    }
}
