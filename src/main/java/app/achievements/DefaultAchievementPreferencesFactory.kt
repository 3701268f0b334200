package app.achievements

import android.content.Context

/**
 * Default implementation of [AchievementPreferencesFactory]
 *
 * This implementation will create and return one of two [AchievementPreferences]
 * implementations: [GroupAchievementPreferences]/[SubscriberAchievementPreferences].
 */
class DefaultAchievementPreferencesFactory(private val appContext: Context) : AchievementPreferencesFactory {

    /**
     * Each call builds a new instance over the app's default SharedPreferences.
     */
    override fun create(id: Long, isGroup: Boolean) =
            if (isGroup) {
                GroupAchievementPreferences(appContext, id)
            } else {
                SubscriberAchievementPreferences(appContext, id)
            }

    /**
     * Removes stored flags for every group and every subscriber, not one id.
     */
    fun clearAll() {
        // Any id will do: clearing removes every key under the header prefix
        create(-1L, true).clear()
        create(-1L, false).clear()
    }
}
