/*
 * Maps two exact text MIME types to their file extensions, which are written without a leading
 * dot.
 */
package com.norverex.core.model.message

internal enum class TextMimeType(
    val mimeType: String,
    val exts: List<String>,
) {
    HTML(
        mimeType = "text/html",
        exts = listOf("htm", "html"),
    ),
    PLAIN(
        mimeType = "text/plain",
        exts = listOf("txt"),
    );
}
