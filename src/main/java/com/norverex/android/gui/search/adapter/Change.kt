/*
 * Pairs an item's previous and current version as a DiffUtil change payload.
 */
package com.norverex.android.gui.search.adapter

import com.norverex.android.base.model.DiscoverableItem

data class Change(
    val oldItem: DiscoverableItem,
    val newItem: DiscoverableItem
)
