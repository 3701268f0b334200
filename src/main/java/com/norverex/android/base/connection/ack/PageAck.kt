/*
 * Turns a page layout response into a ValidUntilResult, using the ETag and Cache-Control values
 * captured in onHeadersParsed. A 304 reports only the new expiry time. A 200 yields the parsed
 * Page, stamped with the request's language and campaign plus the header values. Any other code,
 * or a 200 body that fails to parse, becomes a CodeEvent carrying the status code.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.TopicPageLayoutRequest
import com.norverex.android.base.pages.Page
import com.norverex.android.base.util.optStringIgnoreCase
import com.norverex.android.base.util.validUntilFromCacheControl
import callback.ResponseCallback
import org.json.JSONObject
import java.time.Instant

class PageAck(
    request: TopicPageLayoutRequest,
    listener: ResponseCallback<ValidUntilResult, TopicPageLayoutRequest>
) : ResponseAck<ValidUntilResult, TopicPageLayoutRequest>(request, listener) {

    private var etag: String? = null

    private var expiresAt: Instant? = null

    override fun onHeadersParsed(headers: JSONObject?) {
        // Both fields are reassigned on every call, so a missing header leaves null rather than a
        // value from an earlier response.
        super.onHeadersParsed(headers)

        etag = headers?.optStringIgnoreCase("etag")
        expiresAt = headers?.optStringIgnoreCase("Cache-Control")?.validUntilFromCacheControl()
    }

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): ValidUntilResult {
        return when (code) {
            304 -> ValidUntilAck(expiresAt)
            200 -> {
                jsonBody as JSONObject
                Page.parse(jsonBody.toString())?.let { page ->
                    PageEvent(
                        page.copy(
                            languageId = request.languageId,
                            campaign = request.campaign,
                            etag = etag,
                            validUntil = expiresAt,
                        )
                    )
                } ?: CodeEvent(code)
            }
            else -> CodeEvent(code)
        }
    }
}
