/*
 * Holds an image file together with its MIME type string.
 */
package com.norverex.android.gui.chat

import java.io.File

data class KeyboardMediaInfo(
    val imageFile: File,
    val mimeType: String,
)
