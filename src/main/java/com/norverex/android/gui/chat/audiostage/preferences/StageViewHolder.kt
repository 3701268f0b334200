/*
 * ViewHolder for one radio row with a thumbnail. It binds a RoleItem's name and checked state,
 * loads its image through Glide, and turns row clicks into position callbacks on the optional
 * SelectionListener.
 */
package com.norverex.android.gui.chat.audiostage.preferences

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norverex.android.ResourceIds2
import com.norverex.android.databinding.RadioItemBinding
import com.norverex.android.gui.util.mvvm.SelectionListener
import group.role.ui.RoleItem

class StageViewHolder(
    private val binding: RadioItemBinding,
    selectionListener: SelectionListener? = null
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Built once per holder. It stays null when no listener is supplied, so binding then sets a
     * null click listener on the row.
     */
    private val clickListener: ((View) -> Unit)? =
        selectionListener?.let { listener ->
            { _ ->
                val position = bindingAdapterPosition
                // The position is read at click time. It is NO_POSITION while the row is detached
                // or its adapter update is pending, and such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onPositionSelected(position)
                }
            }
        }

    fun bind(stageItem: RoleItem?, selectedStageId: Long?) {
        binding.root.setOnClickListener(clickListener)
        loadImage(stageItem?.imageUrl)

        // A null item with a null selected id compares equal, so that row shows as checked.
        binding.radioButton!!.isChecked = stageItem?.id == selectedStageId
        binding.radioButton!!.text = stageItem?.name
    }

    private fun loadImage(image: String?) {
        // A null or blank URL uses the default stage image. Other URLs show the placeholder until
        // the image loads.
        if (image.isNullOrBlank()) {
            Glide.with(binding.imageView!!).load(ResourceIds2.defaultStageImage)
                .into(binding.imageView!!)
        } else {
            Glide.with(binding.imageView!!).load(image)
                .placeholder(ResourceIds2.stageImagePlaceholder).into(binding.imageView!!)
        }
    }
}
