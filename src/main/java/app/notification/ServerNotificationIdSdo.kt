/*
 * Pairs a server notification id with its etag string.
 */
package app.notification

data class ServerNotificationIdSdo(
    val id: Long,
    val etag: String
)
