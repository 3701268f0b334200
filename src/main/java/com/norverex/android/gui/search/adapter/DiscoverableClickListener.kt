/*
 * Callback the adapter fires with the group whose avatar was tapped.
 */
package com.norverex.android.gui.search.adapter

import com.norverex.android.base.model.DiscoverableItem

interface DiscoverableClickListener {
    fun onDiscoverableClick(discoverable: DiscoverableItem)
}
