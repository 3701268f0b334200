/*
 * Describes an image preview by URL, image type and size, with autoRendered set to true when not
 * given.
 */
package com.norverex.core.model.message

data class ImagePreviewInfo(
    val url: String,
    val imageType: ImageType,
    val imageSize: Int,
    val autoRendered: Boolean = true
) : MessagePreviewBase() {

    override fun toString(): String {
        return "MessageImagePreviewInfo(url=$url, imageType=$imageType, imageSize=$imageSize, autoRendered=$autoRendered)"
    }
}
