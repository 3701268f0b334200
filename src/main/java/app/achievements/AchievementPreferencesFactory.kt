package app.achievements

/**
 * Interface definition for a factory that creates [AchievementPreferences] instances.
 */
interface AchievementPreferencesFactory {

    /**
     * isGroup picks the key prefix; id is embedded in every key.
     */
    fun create(id: Long, isGroup: Boolean): AchievementPreferences
}
