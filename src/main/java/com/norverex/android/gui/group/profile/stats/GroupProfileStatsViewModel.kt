/*
 * Declares the observable state a group statistics screen reads: chart data, top-member and
 * fun-fact lists, visibility and loading flags, plus loading toggles, with the group id arriving
 * through GroupIdListener.
 */
package com.norverex.android.gui.group.profile.stats

import androidx.lifecycle.LiveData
import preload.GroupIdListener

interface GroupProfileStatsViewModel: GroupIdListener {

    val trendData: LiveData<List<Any>>
    val messageTypes: LiveData<List<Any>>
    val mostMessages: LiveData<List<DisplayableSubscriber>>
    val funFacts: LiveData<List<DisplayableFunFact>>
    val fewMessagesVisible: LiveData<Boolean>
    val manyMessagesVisible: LiveData<Boolean>
    val loading: LiveData<Boolean>
    fun showLoading()
    fun hideLoading()
}
