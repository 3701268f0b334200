/*
 * Fetches a topic page layout by name and language, with an optional campaign, and sends the
 * previously known ETag as If-None-Match.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class TopicPageLayoutRequest(
        private val pageName: String,
        val languageId: Int,
        val campaign: String,
        private val previouslyKnownEtag: String?
) : JsonRequest("topic page layout") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("languageId", languageId)
            put("name", pageName)
            // A blank campaign is left out of the body instead of being sent as an empty value.
            if (!campaign.isNullOrBlank()) {
                put("campaign", campaign)
            }
        }
    }

    override fun getRequestHeaders(): JSONObject {
        val h = super.getRequestHeaders()
        // With a null ETag, JSONObject.put removes the key, so no If-None-Match header is added.
        h.put("If-None-Match", previouslyKnownEtag)
        return h
    }

    override fun toString(): String {
        return "RequestTopicPageLayout(pageName=$pageName, languageId=$languageId, campaign=$campaign, previouslyKnownEtag=$previouslyKnownEtag)"
    }

    companion object {

    }
}
