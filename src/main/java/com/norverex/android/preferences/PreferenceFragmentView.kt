/*
 * Declares what a preferences fragment's view exposes: LiveData for the URL blacklist, its last
 * update time and whether updating is enabled, plus a callback setter, refresh, an adapter setter
 * and several clearing actions.
 */
package com.norverex.android.preferences

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.metadata.BlacklistUrl
import com.norverex.android.gui.util.ToastViewModel
import java.time.Instant

interface PreferenceFragmentView {

    fun setCallback(callback: ((Boolean) -> Unit)?)
    val urlBlacklistUpdatedAt: LiveData<Instant>
    val urlBlacklist: LiveData<List<BlacklistUrl>>
    val urlBlacklistUpdateEnabled: LiveData<Boolean>
    fun refresh()
    fun setAdapter(adapter: ToastViewModel)
    fun clearStoreProducts()
    fun clearRecentTippingCharms()
    fun updateUrlBlacklist(position: Long)
    fun clearCharms()
}
