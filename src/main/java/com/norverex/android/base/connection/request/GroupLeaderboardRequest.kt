/*
 * Describes a tip leaderboard query scoped to one group, by type, time window and optional tip
 * direction, and turns it into a body using each value's serverName. Unlike the global query,
 * groupId is required and always written.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import org.json.JSONObject
import java.util.Objects

class GroupLeaderboardRequest(
    private val groupId: Long,
    private val type: LeaderboardType,
    val timeWindowSelection: TimeWindowSelection,
    val tipDirection: TipDirection?
) : LeaderboardRequest(NAME) {

    override val leaderboardType: LeaderboardType get() = type

    /**
     * tipDirection is left out when null, leaving a body with only groupId, "type" and "period".
     */
    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("groupId", groupId)
        put("type", leaderboardType.serverName)
        put("period", timeWindowSelection.serverName)
        if (tipDirection != null) {
            put("tipDirection", tipDirection.serverName)
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(name, groupId, leaderboardType, timeWindowSelection, tipDirection)
    }

    /**
     * Matches on all four parameters but not on name; the class check keeps other request types
     * out, while hashCode also includes name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as GroupLeaderboardRequest

        if (groupId != other.groupId) return false
        if (leaderboardType != other.leaderboardType) return false
        if (timeWindowSelection != other.timeWindowSelection) return false
        if (tipDirection != other.tipDirection) return false

        return true
    }

    companion object {
        private const val NAME = "tip leaderboard group"
    }
}
