package com.norverex.android.gui.dialog

import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.ToastViewModel

/**
 * Every value is exposed as LiveData<*>, so observers must cast each emitted value to the type
 * they expect.
 */
interface DialogViewModel {
    val status: LiveData<*>
    val title: LiveData<*>
    val header: LiveData<*>
    val items: LiveData<*>
    val selectedCount: LiveData<*>
    val footer: LiveData<*>
    val messages: LiveData<*>
    val details: LiveData<*>
    val loading: LiveData<*>
    val contactName: LiveData<*>
    val avatarUrl: LiveData<*>
    val memberCount: LiveData<*>
    val options: LiveData<*>
    val enabled: LiveData<*>
    val error: LiveData<*>

    fun showError()
    fun showProgress()
    fun hideProgress()
    fun close()
    fun setTheme(theme: ToastViewModel)
    fun selectAll()
    fun clear()
    fun submit()
    fun cancel()
    fun reset()
    fun dismissDialog()
    fun refresh()
    fun onResume()
    fun retry()
    fun start(params: StartParams)

    /**
     * Data class, so two StartParams with equal fields compare equal.
     */
    data class StartParams(val contactableId: Long, val isGroup: Boolean, val targetId: Long)
}
