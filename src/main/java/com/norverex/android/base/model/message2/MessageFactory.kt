package com.norverex.android.base.model.message2

/**
 * Converts a string to a [MimeType], falling back to [MimeType.UNKNOWN] when none matches.
 */
fun String.fromMimetype(): MimeType =
    MimeType.values().firstOrNull { it.represents(this) } ?: MimeType.UNKNOWN

/** Reads a message's mime type string; a missing one is [MimeType.UNKNOWN]. */
object MessageFactory {
    fun mimeTypeOf(mimeType: String?): MimeType = mimeType?.fromMimetype() ?: MimeType.UNKNOWN
}
