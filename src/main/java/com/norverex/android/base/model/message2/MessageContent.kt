package com.norverex.android.base.model.message2

/** The kinds of a message's content, each with the wildcard MIME type that a document picker takes. */
object MessageContent {
    enum class MimeType(val wildcard: String) { IMAGE("image/*") }
}
