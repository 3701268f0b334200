package com.norverex.android.gui.leaderboards.viewmodel

import androidx.lifecycle.LiveData
import app.leaderboard.GroupLeaderboardEntry
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection

/**
 * The groups' tipping leaderboard: the podium (first to third), the entries below it, and whether
 * it is loading or empty. A group id marks that group's entry as the current one.
 */
interface GroupLeaderboardDrillDownViewModel {
    fun start(groupId: Long?, tipDirection: TipDirection?, timeWindowSelection: TimeWindowSelection)
    fun getEntries(): LiveData<List<GroupLeaderboardEntry>>
    fun getPodium(): LiveData<Triple<GroupLeaderboardEntry?, GroupLeaderboardEntry?, GroupLeaderboardEntry?>>
    fun getLoading(): LiveData<Boolean>
    fun getEmptyState(): LiveData<Boolean>
}
