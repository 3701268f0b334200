package viewmodels

import androidx.lifecycle.LiveData
import app.leaderboard.CharmLeaderboardEntry
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection

/**
 * A group's charm leaderboard: its first entries, the podium (first to third, null where fewer
 * are ranked), and whether it is loading or empty.
 */
interface LeaderboardViewModel {
    val topEntries: LiveData<List<CharmLeaderboardEntry>>
    val podiumEntries: LiveData<Triple<CharmLeaderboardEntry?, CharmLeaderboardEntry?, CharmLeaderboardEntry?>>
    val loading: LiveData<Boolean>
    val emptyState: LiveData<Boolean>

    fun start(categoryId: Long, direction: TipDirection?, timeWindowSelection: TimeWindowSelection)
}
