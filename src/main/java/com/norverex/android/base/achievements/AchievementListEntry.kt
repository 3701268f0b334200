/*
 * Reads a JSON array into list entries, each an id plus its details.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.util.GsonInstantSerializer
import java.time.Instant

@Keep
public data class AchievementListEntry(
    val id: Long,
    val additionalInfo: AchievementListEntryAdditionalInfo,
) {

    companion object {
        fun parseList(json: String): List<AchievementListEntry> {
            return try {
                // The adapter is needed to read Instant fields such as awardedAt, and a new Gson
                // is built on each call.
                val gson = GsonBuilder().registerTypeAdapter(Instant::class.java, GsonInstantSerializer()).create()
                gson.fromJson(json, Array<AchievementListEntry>::class.java).toList()
            } catch (exception: JsonSyntaxException) {
                // Malformed JSON gives an empty list instead of throwing.
                emptyList()
            }
        }
    }
}
