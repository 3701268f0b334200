/*
 * Each constant pairs a MIME string with a coarse Type, so callers can first find the constant
 * with represents and then branch on its category. No constant matches a null string, because the
 * case-insensitive comparison against null is false.
 */
package com.norverex.android.base.model.message2

/**
 * The content types a chat message carries, by the MIME string the server sends under "mimeType".
 */
enum class MimeType(val value: String, val type: Type) {
    PLAIN_TEXT("text/plain", Type.TEXT),
    HTML("text/html", Type.TEXT),
    IMP("text/imp", Type.TEXT),
    NORVEREX_IMAGE_LINK("text/image_link", Type.IMAGE),
    NORVEREX_VOICE_LINK("text/voice_link", Type.AUDIO),
    NORVEREX_TEXT_PRIVATE_REQUEST_RESPONSE("text/norverex-private-request-response", Type.TEXT),
    NORVEREX_APPLICATION_PRIVATE_REQUEST_RESPONSE("application/norverex-private-request-response", Type.APPLICATION),
    NORVEREX_GROUP_ACTION("norverex/x-group", Type.SYSTEM),
    /**
     * The Type comes from the constant, not from the text before the slash: "norverex/gap" is
     * SYSTEM, and "text/image_link" above is IMAGE.
     */
    NORVEREX_GAP("norverex/gap", Type.SYSTEM),
    NORVEREX_AUDIO_CACHE("norverex/audio-cache", Type.AUDIO),
    NORVEREX_IMAGE_JPEG_HTML("image/jpeghtml", Type.IMAGE),
    NORVEREX_IMAGE_HTML("image/html", Type.IMAGE),
    JPEG("image/jpeg", Type.IMAGE),
    PNG("image/png", Type.IMAGE),
    GIF("image/gif", Type.IMAGE),
    WEBP("image/webp", Type.IMAGE),
    BITMAP("image/bmp", Type.IMAGE),
    AAC("audio/aac", Type.AUDIO),
    INTERNAL_AAC("audio/aac-internal", Type.AUDIO),
    MP3("audio/mpeg", Type.AUDIO),
    XSPEEX("audio/x-speex", Type.AUDIO),
    MP4("video/mp4", Type.VIDEO),
    JSON("application/json", Type.APPLICATION),
    UNKNOWN("", Type.UNKNOWN);

    /**
     * There are seven categories shared by all constants; IMAGE alone covers eight of them (the
     * two link/html image kinds, JPEG, PNG, GIF, WEBP and BITMAP).
     */
    enum class Type { TEXT, IMAGE, AUDIO, VIDEO, APPLICATION, SYSTEM, UNKNOWN }

    /** Case-insensitive match of a MIME string from the server or from storage. */
    fun represents(mimeType: String?): Boolean = value.equals(mimeType, ignoreCase = true)
}
