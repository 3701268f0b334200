package repository

import com.norverex.android.base.model.GroupStats

/**
 * A group's statistics, fetched from the server and handed to a listener.
 */
interface GroupStatsRepository {
    fun fetchProfile(groupId: Long, callbacks: GroupStatsListener)

    interface GroupStatsListener {
        fun onLoaded(groupId: Long, stats: GroupStats)

        fun onFailed()
    }
}
