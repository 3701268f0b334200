/*
 * Base for requests that upload one image. Construction rejects an empty byte array, and the body
 * carries the MIME type value plus the bytes as Base64 text.
 */
package com.norverex.android.base.connection.request

import android.util.Base64
import com.norverex.android.base.model.message2.MimeType
import org.json.JSONObject

sealed class ImageDataRequest(
    requestName: String,
    version: Int = 1,
    contentMimeType: MimeType = MimeType.JPEG,
    private val imageData: ByteArray
) : VersionedRequest2(requestName, version, contentMimeType) {
    /**
     * Throws IllegalArgumentException, with a message prefixed by imageRequestLogTag, so no
     * instance ever holds zero bytes.
     */
    init {
        require(imageData.isNotEmpty()) {
            "$imageRequestLogTag imageData cannot be empty"
        }
    }

    override fun getRequestBody(): JSONObject =
        JSONObject().apply {
            put("mimeType", contentMimeType.value)
            // Base64.DEFAULT breaks the text into lines and ends it with a newline.
            put("data", Base64.encodeToString(imageData, Base64.DEFAULT))
        }
}
