/*
 * Display styles for feed entries, each tied to the text the server sends.
 */
package app.newsfeed

enum class PresentationType(val serverValue: String) {
    Alert("standardsmall"),
    Banner("bannerlarge");

    companion object {
        /**
         * Matching ignores case, so "BannerLarge" gives Banner; unknown text gives null.
         */
        fun fromServerValue(text: String): PresentationType? =
            values().find { it.serverValue.equals(text, true) }
    }
}
