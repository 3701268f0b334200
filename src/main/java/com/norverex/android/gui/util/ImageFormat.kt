@file:OptIn(ExperimentalUnsignedTypes::class)

package com.norverex.android.gui.util

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Image formats recognised by the signature bytes at the start of their data
 */
enum class ImageFormat(private val bytes: UByteArray) {
    GIF(ubyteArrayOf(0x47u, 0x49u, 0x46u, 0x38u)),
    JPG(ubyteArrayOf(0xFFu, 0xD8u, 0xFFu)),
    PNG(ubyteArrayOf(0x89u, 0x50u, 0x4Eu, 0x47u, 0x0Du, 0x0Au, 0x1Au, 0x0Au));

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
