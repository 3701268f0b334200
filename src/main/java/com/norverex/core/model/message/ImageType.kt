/*
 * Supported image formats, each pairing a MIME type with its file extensions; only JPEG lists six.
 */
package com.norverex.core.model.message

enum class ImageType(val mimeType: String, val exts: List<String>) {
    BMP("image/bmp", listOf("bmp")),
    GIF("image/gif", listOf("gif")),
    JPEG("image/jpeg", listOf("jpg", "jpeg", "jpe", "jif", "jfif", "jfi")),
    PNG("image/png", listOf("png")),
    WEBP("image/webp", listOf("webp"));
}
