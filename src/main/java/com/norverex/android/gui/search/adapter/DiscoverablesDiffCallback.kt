/*
 * Compares two item lists for DiffUtil. Items match when they are equal. Two groups have the same
 * contents when their ids match, and other items when they are equal. A changed pair is reported
 * as a Change payload holding both versions.
 */
package com.norverex.android.gui.search.adapter

import androidx.recyclerview.widget.DiffUtil
import com.norverex.android.base.model.DiscoverableGroup
import com.norverex.android.base.model.DiscoverableItem

class DiscoverablesDiffCallback(
        private val oldData: Collection<DiscoverableItem>,
        private val newData: Collection<DiscoverableItem>
) : DiffUtil.Callback() {

    /**
     * elementAtOrNull works on any Collection and gives null for an out-of-range position.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldData.elementAtOrNull(oldItemPosition) == newData.elementAtOrNull(newItemPosition)

    override fun getOldListSize(): Int =
            oldData.size

    override fun getNewListSize(): Int =
            newData.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldData.elementAtOrNull(oldItemPosition)
        val new = newData.elementAtOrNull(newItemPosition)

        return if (new is DiscoverableGroup && old is DiscoverableGroup )
            new.id == old.id
        else
            new == old
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {

        // elementAt throws on an out-of-range position, unlike the null-returning lookups above.
        val old = oldData.elementAt(oldItemPosition)
        val new = newData.elementAt(newItemPosition)

        return Change(old, new)
    }

}
