package com.norverex.core.util

object TextUtil {
    private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://")

    /**
     * Trims the text and gives it "http://" when it has no scheme, so "www.a.com" and
     * " http://www.a.com" name one URL.
     */
    @JvmStatic
    fun normalizeUrl(url: String): String {
        val trimmed = url.trim()
        return if (SCHEME.containsMatchIn(trimmed)) trimmed else "http://$trimmed"
    }

    /** The URL a link's text opens in a browser. */
    @JvmStatic
    fun toUrl(text: String): String = normalizeUrl(text)

    /** The URI a link's text opens in the app's custom tab. */
    @JvmStatic
    fun toUriString(text: String): String = normalizeUrl(text)
}

/**
 * The URL that a link found in text opens.
 */
fun String.toUrl(): String = TextUtil.normalizeUrl(this)

/**
 * The text cut to at most maxLength characters.
 */
fun String.truncate(maxLength: Int): String = if (length <= maxLength) this else substring(0, maxLength)
