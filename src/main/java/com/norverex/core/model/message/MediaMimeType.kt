/*
 * Names four broad media families by MIME type prefix, each ending in a slash and each with an
 * empty extension list.
 */
package com.norverex.core.model.message

internal enum class MediaMimeType(
    val mimeType: String,
    val exts: List<String>
) {
    APPLICATION(
        mimeType = "application/",
        exts = emptyList()
    ),

    AUDIO(
        mimeType = "audio/",
        exts = emptyList()
    ),

    FONT(
        mimeType = "font/",
        exts = emptyList()
    ),

    VIDEO(
        mimeType = "video/",
        exts = emptyList()
    );
}
