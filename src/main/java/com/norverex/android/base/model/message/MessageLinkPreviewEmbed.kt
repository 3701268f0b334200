/*
 * Holds a link preview of optional title, body, image bytes and URL, and passes "linkPreview" to
 * MessageEmbed. The image field is transient, so Gson leaves it out in both directions. toJson
 * adds the image back by hand, and fromJSONObject reads it back by hand after Gson has filled the
 * other fields. The binaryInBase64 flag picks a Base64 string or the raw ByteArray on both paths,
 * so writer and reader must use the same setting.
 */
package com.norverex.android.base.model.message

import android.util.Base64
import androidx.annotation.Keep
import com.google.gson.Gson
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import java.util.Arrays

@Keep
@Parcelize
data class MessageLinkPreviewEmbed(
    val title: String? = null,
    val body: String? = null,
    @Transient val image: ByteArray? = null,
    val url: String? = null
) : MessageEmbed("linkPreview") {

    override fun toJson(binaryInBase64: Boolean) =
        super.toJson(binaryInBase64).apply {
            // NO_WRAP keeps the Base64 text on one line; when the image is null, put gets null,
            // which removes the key on Android's JSONObject.
            put(KEY_IMAGE, if (binaryInBase64) image?.let { Base64.encodeToString(it, Base64.NO_WRAP) } else image)
        }

    // The image is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageLinkPreviewEmbed) return false
        if (title != other.title) return false
        if (body != other.body) return false
        if (image != null) {
            if (other.image == null) return false
            if (!Arrays.equals(image, other.image)) return false
        } else if (other.image != null) return false
        if (url != other.url) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (body?.hashCode() ?: 0)
        // Arrays.hashCode matches the Arrays.equals check above, so embeds with equal image
        // contents hash alike.
        result = 31 * result + (image?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints string lengths and only the image byte count, never the image bytes.
     */
    override fun toString(): String {
        return "MessageLinkPreviewEmbed(" +
            "title=$title (${title?.length}), " +
            "body=$body (${body?.length}), " +
            "image=(${image?.size ?: 0}), " +
            "url='$url')"
    }

    companion object {
        const val IMAGE_MAX_PX_SIZE = 256
        const val IMAGE_MAX_BYTE_SIZE = 4096

        private const val KEY_IMAGE = "image"

        fun fromJSONObject(jsonObject: JSONObject, binaryInBase64: Boolean): MessageLinkPreviewEmbed? {
            // Gson can return null here, which ends the parse with null.
            val embed = Gson().fromJson(jsonObject.toString(), MessageLinkPreviewEmbed::class.java) ?: return null

            val image: ByteArray? =
                if (binaryInBase64) {
                    // optString gives an empty string for a missing key, and takeIf turns that
                    // into null instead of decoding it.
                    jsonObject.optString(KEY_IMAGE).takeIf { it.isNotEmpty() }?.let { Base64.decode(it, Base64.DEFAULT) }
                } else {
                    // Only an actual in-memory ByteArray is kept, as toJson puts it on the raw
                    // path; any other value becomes null.
                    jsonObject.opt(KEY_IMAGE) as? ByteArray
                }
            // Gson skipped the transient image, so copy puts the decoded one in.
            return embed.copy(image = image)
        }
    }
}
