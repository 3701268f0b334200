package com.norverex.android.base.model.message

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.common.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A factory that creates [ConversationData] from a JSON array
 */
class ConversationListDataFactory {
    /**
     * Extracts the [ConversationData.data] parameter from the JSON Object. This
     * has been separated from the GSON parsing.
     *
     * @param jsonObject the JSON object of a conversation
     * @return the data associated with the conversation or an empty byte array if it
     * can't be found
     */
    private fun extractData(jsonObject: JSONObject): ByteArray {
        return jsonObject.opt("data") as? ByteArray ?: ByteArray(0)
    }

    /**
     * Bad entries are logged and skipped, so the list may be shorter than jsonData. An empty array
     * gives an empty list.
     */
    fun parseConversations(jsonData: JSONArray): List<ConversationData> {
        val parsedData = ArrayList<ConversationData>()

        // This GSON instance will omit data fields from being parsed. They
        // are set right after using GSON
        val gson = GsonBuilder().setExclusionStrategies(DataFieldExclusionStrategy()).create()
        for (j in 0 until jsonData.length()) {
            try {
                val json = jsonData.getJSONObject(j)
                val conversationData = gson.fromJson(json.toString(), ConversationData::class.java)

                // mimeType is required
                if (conversationData.mimeType == null) {
                    // Thrown here so a missing mimeType is handled like any other parse failure:
                    // logged, and the entry dropped.
                    throw JSONException(
                        "mimeType cannot be null : $json"
                    )
                }
                // Always overwrites data, whatever Gson produced. It is an empty array when the
                // JSON value is absent or not a ByteArray.
                conversationData.data = extractData(json)
                parsedData.add(conversationData)
            } catch (e: JsonSyntaxException) {
                Logger.error(TAG, "Could not parse ConversationData", e)
            } catch (e: JSONException) {
                Logger.error(TAG, "Could not parse ConversationData", e)
            }
        }

        return parsedData
    }

    /**
     * Keeps Gson away from data. parseConversations fills that field itself from the raw JSON
     * afterwards.
     */
    internal class DataFieldExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes?): Boolean {
            return f?.name == "data"
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            // No classes to exclude
            return false
        }
    }

    companion object {
        private const val TAG = "ConversationListDataFactory"
    }
}
