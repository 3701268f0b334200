@file:OptIn(ExperimentalUnsignedTypes::class)

package com.norverex.android.gui.util

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Image formats recognised by the signature bytes at the start of their data
 */
enum class ImageFormat(private val bytes: UByteArray) {
    GIF(ubyteArrayOf()),
    JPG(ubyteArrayOf()),
    PNG(ubyteArrayOf());

    private fun matches(bytes: UByteArray) = this.bytes.contentEquals(
        bytes.copyOf(this.bytes.size) // Pads or truncates the input to the signature length
    )

    companion object {
        private val MAX_SIZE = values().maxOf { it.bytes.size }

        @JvmStatic
        fun of(file: File) = of(FileInputStream(file))

        @JvmStatic
        fun of(inputStream: InputStream) = inputStream.use {
            val buffer = ByteArray(MAX_SIZE)
            inputStream.read(buffer, 0, MAX_SIZE)
            of(buffer.asUByteArray())
        }

        @JvmStatic
        fun of(bytes: UByteArray) = ImageFormat.values().firstOrNull {
            it.matches(bytes)
        }
    }
}
