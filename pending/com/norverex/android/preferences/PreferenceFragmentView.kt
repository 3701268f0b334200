package com.norverex.android.preferences

import androidx.lifecycle.j0_2
import com.norverex.android.gui.util.ToastViewModel

/**
 * Contract for a preferences screen that shows loading and empty states and can scroll to a Long
 * position.
 */
interface PreferenceFragmentView {

    fun setCallback(callback: (String) -> Unit)
    val selectionLiveData: j0_2<*>
    val stateLiveData: j0_2<*>
    val errorLiveData: j0_2<*>
    fun showLoading()
    fun setAdapter(adapter: ToastViewModel)
    fun hideLoading()
    fun showEmptyState()
    fun scrollToItem(position: Long)
    fun refresh()
}
