/*
 * Scopes achievement flags to one subscriber, keyed by header, then subscriber id, then flag id;
 * headers start collapsed by default.
 */
package app.achievements

import android.content.Context

class SubscriberAchievementPreferences(appContext: Context,
                                       private val subscriberId: Long) : BaseAchievementPreferences(appContext, "SUBSCRIBER_ACHIEVEMENTS", false) {

    override fun buildKey(id: Long): String {
        return "${getHeaderKey()}_${subscriberId}_${id}"
    }
}
