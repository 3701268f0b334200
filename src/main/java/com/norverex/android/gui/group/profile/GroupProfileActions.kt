package com.norverex.android.gui.group.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import preload.GroupIdListener

/**
 * Extends GroupIdListener, so an implementation can be passed as a preload listener.
 */
interface GroupProfileActions : GroupIdListener {
    val observeHeader: LiveData<*>
    val observeTabs: LiveData<*>
    val observeSettings: LiveData<*>
    val observeFilters: LiveData<*>
    val observeSearch: LiveData<*>
    val observeMore: LiveData<*>
    /**
     * Badge, snackbar, toast, layout and roles are MutableLiveData, so holders can set values
     * directly.
     */
    val observeBadge: MutableLiveData<*>
    val observeSnackbar: MutableLiveData<*>
    val observeDialog: LiveData<*>
    val observeToast: MutableLiveData<*>
    val observeStatus: LiveData<*>
    val observeTheme: LiveData<*>
    val observeLayout: MutableLiveData<*>
    val observeVisibility: LiveData<*>

    fun onTabSelected()
    fun onBackgroundRefresh()

    val observeFeed: LiveData<*>
    val observeMedia: LiveData<*>
    val observePolls: LiveData<*>

    val observeOwner: LiveData<*>
    val observeRoles: MutableLiveData<*>
}
