/*
 * Turns a batch achievement response into per-entry results for an AchievementBatchRequest.
 * parseBody walks the JSON array entry by entry. A 200 entry with an eTag header and a body
 * becomes an AchievementAck holding the deserialized Achievement, with its hash set to that eTag.
 * A 404 entry becomes an AchievementCodeAck for the requested id at the same position in the
 * sorted request.ids, found through findAchievementId. Entries with other codes, or that fail to
 * parse, are logged or dropped, so the returned list can be shorter than the batch.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.achievements.Achievement
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.AchievementBatchRequest
import com.norverex.android.base.util.optStringIgnoreCase
import com.norverex.common.Logger
import org.json.JSONArray

/**
 * The [ResponseAck] for [AchievementBatchRequest] instances.
 */
class AchievementsAck(
    request: AchievementBatchRequest,
    listener: ResponseCallback<List<AchievementResult>, AchievementBatchRequest>
) : ResponseAck<List<AchievementResult>, AchievementBatchRequest>(request, listener) {

    /**
     * One Gson instance is built per ack and reused for every entry of the batch.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * Maps a batch index back to the requested id, in the sorted order the request sends them.
     * Returns -1 when the index falls outside request.ids, e.g. index 3 when two ids were requested.
     */
    private fun findAchievementId(index: Int): Long {
        val achievementIds = request.ids.sorted()
        return if (achievementIds.size > index && index >= 0) {
            achievementIds[index].toLong()
        } else {
            -1L
        }
    }

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): List<AchievementResult> {
        // A non-success overall code returns an empty list without reading the body.
        if (!ServerResponse.isSuccessCode(code)) {
            return emptyList()
        }
        // Any body that is not a JSONArray throws ClassCastException here.
        jsonBody as JSONArray
        val achievements = mutableListOf<AchievementResult>()
        for (i in 0 until jsonBody.length()) {
            val jsonObject = jsonBody.optJSONObject(i)
            var achievementResult: AchievementResult? = null
            jsonObject?.also { batchObject ->
                when (val responseCode = batchObject.optInt("code")) {
                    200 -> {
                        val headers = batchObject.optJSONObject("headers")
                        // The eTag header is matched regardless of case; an entry lacking it, or
                        // lacking a body object, adds nothing.
                        headers?.optStringIgnoreCase("eTag")?.let { eTag ->
                            batchObject.optJSONObject("body")
                                ?.let { entity ->
                                    try {
                                        // A malformed body becomes null rather than throwing, so
                                        // one bad entry does not abort the rest of the batch.
                                        gson.fromJson(entity.toString(), Achievement::class.java)
                                            .copy(hash = eTag)
                                    } catch (e: JsonSyntaxException) {
                                        null
                                    } catch (e: NullPointerException) {
                                        null
                                    }
                                }
                                ?.let { achievement ->
                                    achievementResult = AchievementAck(achievement)
                                }
                        }
                    }
                    404 -> {
                        Logger.fatal(LOG_TAG, "Achievement not found at index $i with code $responseCode")
                        // With requested ids [42, 7], the entry at index 1 maps to sorted [7,
                        // 42][1] = 42, giving AchievementCodeAck(42, 404); an index with no
                        // matching id returns -1 and the entry is dropped.
                        findAchievementId(i).takeIf { id -> id != -1L }?.let { id ->
                            achievementResult = AchievementCodeAck(id, responseCode)
                        }
                    }
                    else -> {
                        Logger.fatal(LOG_TAG, "Ignoring Achievement at index $i with code $responseCode")
                    }
                }
            }
            // Only entries that produced a result are appended, so positions in the list need not
            // match batch indices.
            achievementResult?.also { foundAchievementResult ->
                achievements.add(foundAchievementResult)
            }
        }
        return achievements
    }

    companion object {
        private val LOG_TAG = AchievementsAck::class.java.simpleName
    }
}
