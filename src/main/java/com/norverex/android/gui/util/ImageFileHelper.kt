package com.norverex.android.gui.util

import java.io.File

/**
 * Util class to retrieve file information
 */
object ImageFileHelper {
    /**
     * Calculate suitable file extension based on format
     * @param file image file to inspect
     * @return computed file extension, empty if the format is unrecognised
     */
    @JvmStatic
    fun extensionOf(file: File) = when (formatOf(file)) {
        null -> ""
        ImageFormat.GIF -> "gif"
        ImageFormat.JPG -> "jpg"
        ImageFormat.PNG -> "png"
    }

    /**
     * Get file image format by inspecting magic bytes
     * @param file image file to inspect
     * @return image format or null if unrecognised
     */
    @JvmStatic
    fun formatOf(file: File): ImageFormat? = ImageFormat.of(file)

}
