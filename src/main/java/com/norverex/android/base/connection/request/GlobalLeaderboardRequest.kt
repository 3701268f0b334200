/*
 * Describes a global tip leaderboard query by type, time window, optional tip direction and
 * optional group id, and turns it into a JSON body using each value's serverName. Equality and
 * hash let two requests with the same parameters be treated as the same query.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import org.json.JSONObject
import java.util.Objects

class GlobalLeaderboardRequest(
    private val type: LeaderboardType,
    val timeWindowSelection: TimeWindowSelection,
    val tipDirection: TipDirection?,
    private val groupId: Long? = null
) : LeaderboardRequest(NAME) {
    override val leaderboardType: LeaderboardType get() = type
    /**
     * Optional fields are left out of the body instead of being sent as null. With tipDirection
     * and groupId both null, only "type" and "period" are written.
     */
    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("type", leaderboardType.serverName)
        put("period", timeWindowSelection.serverName)
        if (tipDirection != null) {
            put("tipDirection", tipDirection.serverName)
        }
        groupId?.let { put("groupId", it) }
    }

    /**
     * groupId is in both the hash and equality. Requests that differ only in groupId compare
     * unequal.
     */
    override fun hashCode(): Int {
        return Objects.hash(name, leaderboardType, timeWindowSelection, tipDirection, groupId)
    }

    /**
     * Compares only the parameters, not name; the class check already limits equality to this
     * class, whose constructor always passes NAME.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as GlobalLeaderboardRequest

        if (leaderboardType != other.leaderboardType) return false
        if (timeWindowSelection != other.timeWindowSelection) return false
        if (tipDirection != other.tipDirection) return false
        if (groupId != other.groupId) return false

        return true
    }

    companion object {
        private const val NAME = "tip leaderboard global"
    }
}
