package com.norverex.android.base.connection.request

import android.webkit.URLUtil
import com.norverex.android.base.model.newsfeed.network.ServerNotificationFeedSdo
import com.norverex.android.base.model.newsfeed.network.ServerNotificationPopupSdo
import com.norverex.android.base.model.newsfeed.network.ServerNotificationSdo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.common.Callbacks
import com.norverex.common.Logger
import com.norverex.core.util.JsonUtils
import app.newsfeed.FeedType
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

abstract class ServerNotificationRequest (
    private val requestName: String,
    private val ids: List<Long>
) : BaseDataRequest<ServerNotificationSdo>(requestName) {

    // Accepts a missing url, a valid web url or an in-app "wolf://" link
    private fun validateUrl(url: String?): Result<String?> {
        return when {
            // Null is a success carrying null, so optional fields stay absent instead of failing.
            url == null -> Result.success(null)
            !URLUtil.isValidUrl(url) && !url.startsWith("wolf://") ->
                Result.failure(IOException("Invalid url: $url"))
            else -> Result.success(url)
        }
    }

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("languageId", LanguageRegistry.getDefaultLanguage().id)
            // The ids become a JSON array in list order.
            put("idList", JSONArray(ids))
        }
    }

    override fun parseResponse(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any?
    ): ServerNotificationSdo? {
        return try {
            // The cast and the getX calls below are outside the IOException handler, so a
            // non-object body or a missing required key throws to the caller instead of returning
            // null.
            val json = jsonBody as JSONObject
            val feedJson = json.getJSONObject("feed")!!
            // getOrThrow rethrows the validation IOException, sending control to the catch block.
            val feedImageUrl = validateUrl(JsonUtils.getStringOrNull(feedJson, "imageUrl")).getOrThrow()
            val feedLink = validateUrl(JsonUtils.getStringOrNull(feedJson, "link")).getOrThrow()
            val feed = ServerNotificationFeedSdo(
                JsonUtils.getStringOrNull(feedJson, "title"),
                feedJson.getString("body"),
                feedImageUrl,
                feedLink
            )
            // optJSONObject yields null when "popup" is absent, and a null popup is a valid
            // outcome.
            val popupJson = json.optJSONObject("popup")
            val popup = if (popupJson != null) {
                // A non-null string can only produce a non-null success, so the !! holds once
                // validation passes.
                val popupImageUrl = validateUrl(popupJson.getString("imageUrl")).getOrThrow()!!
                // An invalid popup link is dropped instead of failing the whole notification
                val popupLink = validateUrl(JsonUtils.getStringOrNull(popupJson, "link")).getOrNull()
                ServerNotificationPopupSdo(
                    popupJson.getString("title"),
                    popupJson.getString("body"),
                    popupImageUrl,
                    popupLink,
                    JsonUtils.getStringOrNull(popupJson, "linkText"),
                    JsonUtils.getStringOrNull(popupJson, "dismissText"),
                    popupJson.getInt("priority")
                )
            } else {
                null
            }
            // id, presentationType, createdAt, expiresAt and notificationId are all required and
            // are read as given, with no date parsing.
            val id = json.getLong("id")
            val presentationType = json.getString("presentationType")
            val createdAt = json.getString("createdAt")
            val expiresAt = json.getString("expiresAt")
            val notificationId = json.getLong("notificationId")
            ServerNotificationSdo(id, feed, popup, createdAt, expiresAt, presentationType, notificationId)
        } catch (e: IOException) {
            // The error is passed to the global handler first, then logged under the shared tag.
            Callbacks.throwableHandler(e)
            Logger.error(ServerNotificationRequestTag.tag, "Invalid server notification", e)
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check keeps subclasses with the same name and ids unequal.
        if (javaClass != other?.javaClass) return false
        other as ServerNotificationRequest
        if (requestName != other.requestName) return false
        if (ids != other.ids) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the name and the ids, matching the fields compared in equals.
        var result = 31 + requestName.hashCode()
        result = 31 * result + ids.hashCode()
        return result
    }

    companion object {
        /**
         * Chooses the concrete request for a feed type, giving it the same ids.
         */
        fun forFeedType(feedType: FeedType, ids: List<Long>): ServerNotificationRequest {
            return when (feedType) {
                FeedType.Global -> RequestNotificationGlobal(ids)
                FeedType.Subscriber -> RequestNotificationSubscriber(ids)
            }
        }
    }
}
