package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import org.json.JSONObject
import java.util.Objects

/**
 * Request the server to send the group's summary in the leaderboard
 *
 * @param groupId Group id who's leaderboard summary is requested
 * @param timeWindowSelection Time window of the summary
 */
internal class LeaderboardGroupSummaryRequest internal constructor(
    private val groupId: Long,
    private val timeWindowSelection: TimeWindowSelection
) : JsonRequest(NAME) {
    companion object {
        private const val NAME = "tip leaderboard group summary"
    }

    /**
     * The period goes out by the time window's server name.
     */
    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("id", groupId)
            put("period", timeWindowSelection.serverName)
        }
    }

    /**
     * Equal when the exact class, group id and time window match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as LeaderboardGroupSummaryRequest

        if (this.groupId != other.groupId) return false
        if (this.timeWindowSelection != other.timeWindowSelection) return false

        return true
    }

    /**
     * Also hashes the request name; it is a constant here, so equal requests still hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(name, groupId, timeWindowSelection)
    }
}
