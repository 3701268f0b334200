package com.norverex.android.gui.achievements.viewmodel

import androidx.lifecycle.MutableLiveData
import app.achievements.directory.AchievementDirectoryViewModelArgs
import app.achievements.directory.AchievementListItem
import app.achievements.directory.DetailArgs
import com.norverex.android.base.achievements.Achievement
import com.norverex.android.base.achievements.AchievementCabinet
import com.norverex.android.base.profiles.Profile
import com.norverex.android.gui.util.mvvm.SingleEvent

/**
 * The achievements directory of a subscriber or group: its profile, cabinet and achievement list
 * (category headers, then rows or grid cells), the two filters, and the detail to open.
 */
interface AchievementsDirectoryViewModel {
    val profileLiveData: MutableLiveData<Profile>
    val cabinetLiveData: MutableLiveData<AchievementCabinet>
    val itemsLiveData: MutableLiveData<List<AchievementListItem>>
    val contactableFilterLiveData: MutableLiveData<Boolean>
    val cabinetFilterLiveData: MutableLiveData<Boolean>
    val navigationEvents: MutableLiveData<SingleEvent<DetailArgs>>

    fun start(args: AchievementDirectoryViewModelArgs)
    fun onItemClicked(item: AchievementListItem)
    fun onAchievementClicked(achievement: Achievement)
    fun toggleContactableFilter()
    fun toggleCabinetFilter()
    fun syncContactableFilter()
    fun syncCabinetFilter()
}
