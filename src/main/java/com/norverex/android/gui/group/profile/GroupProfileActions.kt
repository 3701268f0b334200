/*
 * Declares, on top of GroupIdListener, the streams a group profile screen can watch, plus two
 * callbacks for tab selection and background refresh. Each stream has its own value type, from
 * Boolean flags to counts, strings and event wrappers.
 */
package com.norverex.android.gui.group.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.base.achievements.AchievementCabinet
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import preload.GroupIdListener

interface GroupProfileActions : GroupIdListener {
    val observeHeader: LiveData<Boolean>
    val observeTabs: LiveData<Int>
    val observeSettings: LiveData<Boolean>
    val observeFilters: LiveData<Boolean>
    val observeSearch: LiveData<AchievementCabinet>
    val observeMore: LiveData<String>
    /**
     * MutableLiveData here and on several other Boolean streams, so any holder of this interface
     * can set the value as well as observe it.
     */
    val observeBadge: MutableLiveData<Boolean>
    val observeSnackbar: MutableLiveData<Boolean>
    val observeDialog: LiveData<SingleEvent<Unit>>
    val observeToast: MutableLiveData<Boolean>
    val observeStatus: LiveData<Int>
    val observeTheme: LiveData<Boolean>
    val observeLayout: MutableLiveData<Boolean>
    val observeVisibility: LiveData<UnitEvent>

    fun onTabSelected()
    fun onBackgroundRefresh()

    val observeFeed: LiveData<Int>
    val observeMedia: LiveData<String>
    val observePolls: LiveData<Float>

    val observeOwner: LiveData<SingleEvent<Long>>
    val observeRoles: MutableLiveData<Boolean>
}
