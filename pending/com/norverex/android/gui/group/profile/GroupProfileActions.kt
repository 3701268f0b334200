package com.norverex.android.gui.group.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import preload.GroupIdListener

/**
 * Extends GroupIdListener, so an implementation can be passed as a preload listener.
 */
interface GroupProfileActions : GroupIdListener {
    fun observeHeader(): LiveData<*>
    fun observeTabs(): LiveData<*>
    fun observeSettings(): LiveData<*>
    fun observeFilters(): LiveData<*>
    fun observeSearch(): LiveData<*>
    fun observeMore(): LiveData<*>
    /**
     * Badge, snackbar, toast, layout and roles are MutableLiveData, so holders can set values
     * directly.
     */
    fun observeBadge(): MutableLiveData<*>
    fun observeSnackbar(): MutableLiveData<*>
    fun observeDialog(): LiveData<*>
    fun observeToast(): MutableLiveData<*>
    fun observeStatus(): LiveData<*>
    fun observeTheme(): LiveData<*>
    fun observeLayout(): MutableLiveData<*>
    fun observeVisibility(): LiveData<*>

    fun onTabSelected()
    fun onBackgroundRefresh()

    fun observeFeed(): LiveData<*>
    fun observeMedia(): LiveData<*>
    fun observePolls(): LiveData<*>

    fun observeOwner(): LiveData<*>
    fun observeRoles(): MutableLiveData<*>
}
