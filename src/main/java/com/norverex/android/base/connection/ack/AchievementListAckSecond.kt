/*
 * Maps a 200 response to achievement list entries; other codes give an empty list.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.achievements.AchievementListEntry
import com.norverex.android.base.connection.JsonRequest
import callback.ResponseCallback
import org.json.JSONArray

internal class AchievementListAckSecond(
    request: JsonRequest,
    listener: ResponseCallback<List<AchievementListEntry>, JsonRequest>
) : ResponseAck<List<AchievementListEntry>, JsonRequest>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<AchievementListEntry> {
        return if (code == 200) {
            // The array is turned back into JSON text because AchievementListEntry.parseList takes
            // a string; the cast throws ClassCastException if the body is not a JSONArray.
            AchievementListEntry.parseList((jsonBody as JSONArray).toString())
        } else {
            emptyList()
        }
    }
}
