package drilldown

import androidx.lifecycle.LiveData
import app.leaderboard.SubscriberLeaderboardEntry
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection

/**
 * The subscribers' tipping leaderboard, of a group or of all: its first three, the podium (null
 * where fewer are ranked), and whether it is loading or empty.
 */
interface SubscriberLeaderboardDrillDownViewModel {
    val top3Entries: LiveData<List<SubscriberLeaderboardEntry>>
    val podiumEntries: LiveData<Triple<SubscriberLeaderboardEntry?, SubscriberLeaderboardEntry?, SubscriberLeaderboardEntry?>>
    val isLoadingUsers: LiveData<Boolean>
    val isEmptyUsers: LiveData<Boolean>

    fun start(groupId: Long?, tipDirection: TipDirection?, timeWindowSelection: TimeWindowSelection)
}
