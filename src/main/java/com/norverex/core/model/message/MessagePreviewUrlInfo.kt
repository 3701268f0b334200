/*
 * Holds HEAD-derived content type, length and expiry, plus the type lowercased with a fixed
 * locale.
 */
package com.norverex.core.model.message

import java.time.Instant
import java.util.Locale

data class MessagePreviewUrlInfo(
    val contentType: String?,
    val contentLength: Int,
    val expires: Instant
) {
    val normalizedContentType = contentType?.lowercase(Locale.ENGLISH)
}
