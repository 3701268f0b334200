/*
 * Scopes achievement flags to one group; for example, group 7's header flag is stored as
 * GROUP_ACHIEVEMENTS_HEADER_7_-1.
 */
package app.achievements

import android.content.Context

class GroupAchievementPreferences(appContext: Context,
                                  private val groupId: Long) : BaseAchievementPreferences(appContext, "GROUP_ACHIEVEMENTS") {

    override fun buildKey(id: Long): String {
        return "${getHeaderKey()}_${groupId}_${id}"
    }
}
