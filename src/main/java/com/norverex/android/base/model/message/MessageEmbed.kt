/*
 * Defines the common base of message embeds and picks the concrete subclass from the JSON type
 * field. Link previews go through their own parser with the base64 flag, and the other known types
 * go through Gson. An unrecognised type yields null.
 */
package com.norverex.android.base.model.message

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import org.json.JSONObject

@Keep
sealed class MessageEmbed(
    val type: String
) : Parcelable {

    companion object {
        private const val FIELD_TYPE = "type"
        const val EMBED_TYPE_LINK_PREVIEW = "linkPreview"
        const val EMBED_TYPE_GROUP_PREVIEW = "groupPreview"
        const val EMBED_TYPE_IMAGE_PREVIEW = "imagePreview"

        private fun resolveClass(jsonObject: JSONObject): Class<*>? = when (jsonObject.optString(FIELD_TYPE)) {
            EMBED_TYPE_LINK_PREVIEW -> MessageLinkPreviewEmbed::class.java
            EMBED_TYPE_GROUP_PREVIEW -> MessageGroupPreviewEmbed::class.java
            EMBED_TYPE_IMAGE_PREVIEW -> MessageImagePreviewEmbed::class.java
            else -> null
        }

        fun parse(jsonObject: JSONObject, binaryInBase64: Boolean): MessageEmbed? = resolveClass(jsonObject)?.let { clazz ->
            when (clazz) {
                MessageLinkPreviewEmbed::class.java -> MessageLinkPreviewEmbed.fromJSONObject(jsonObject, binaryInBase64)
                else -> Gson().fromJson(jsonObject.toString(), clazz) as MessageEmbed?
            }
        }
    }

    /**
     * The base version serializes the whole object with Gson and does not use binaryInBase64.
     * Subclasses may override it.
     */
    open fun toJson(binaryInBase64: Boolean = false): JSONObject {
        return JSONObject(Gson().toJson(this))
    }
}
