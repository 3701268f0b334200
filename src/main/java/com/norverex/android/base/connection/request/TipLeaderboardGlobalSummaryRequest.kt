package com.norverex.android.base.connection.request

import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import org.json.JSONObject

/**
 * Represents a request to get a global summary of the tip leaderboard for the current day.
 */
class TipLeaderboardGlobalSummaryRequest : VersionedRequest("tip leaderboard global summary") {

    /**
     * The period is fixed to DAY, so every instance sends the same body.
     */
    override fun getRequestBody(): JSONObject {
        return JSONObject()
            .put("period", TimeWindowSelection.DAY.serverName)
    }
}
