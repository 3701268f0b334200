/*
 * Marks whether a feed entry is global or for subscribers only.
 */
package app.newsfeed

enum class FeedType {
    Global,
    Subscriber;

    /**
     * True only for Global; Subscriber yields false.
     */
    val isGlobal: Boolean
        get() = this == Global
}
