/*
 * Declares suspend calls for the tipping leaderboards: group and global summaries, and drill-downs
 * by subscriber, group and charm. Each call is scoped by a time window and, where it takes one, by
 * a tip direction.
 */
package leaderboards

import com.norverex.android.base.model.leaderboard.GlobalLeaderboardSummary
import com.norverex.android.base.model.leaderboard.GroupLeaderboardSummary
import com.norverex.android.base.model.leaderboard.LeaderboardDrillDown
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection

/**
 * The tipping leaderboards: summaries and drill-downs for a time window; null when the server gives none.
 */
interface LeaderboardsRepository {
    /**
     * Scoped to both a group and a time window, whereas getGlobalSummary takes no arguments at
     * all.
     */
    suspend fun getGroupSummary(groupId: Long, timeWindowSelection: TimeWindowSelection): GroupLeaderboardSummary?

    suspend fun getGlobalSummary(): GlobalLeaderboardSummary?

    suspend fun getGroupSubscriberDrillDown(
        groupId: Long,
        timeWindowSelection: TimeWindowSelection,
        tipDirection: TipDirection?
    ): LeaderboardDrillDown.Subscriber?

    /** Without a group id, the global group leaderboard. */
    suspend fun getGroupDrillDown(
        timeWindowSelection: TimeWindowSelection,
        tipDirection: TipDirection?,
        groupId: Long? = null
    ): LeaderboardDrillDown.Group?

    suspend fun getSubscriberDrillDown(timeWindowSelection: TimeWindowSelection, tipDirection: TipDirection?): LeaderboardDrillDown.Subscriber?

    suspend fun getCharmDrillDown(
        groupId: Long,
        timeWindowSelection: TimeWindowSelection,
        tipDirection: TipDirection?
    ): LeaderboardDrillDown.Charm?
}
