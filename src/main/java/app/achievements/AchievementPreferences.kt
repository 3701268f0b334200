package app.achievements

import app.preferences.BooleanPreferenceStore

/**
 * Specialised SharedPreferences that wraps values for an achievement header
 *
 * This implementation will store using a key of format: <PREFIX>_HEADER_<CONTAINER_ID>_<TOPIC_ID>
 */
interface AchievementPreferences : BooleanPreferenceStore {

    /**
     * Store boolean value for current header's expanded state
     */
    fun setHeaderExpanded(value: Boolean)

    /**
     * Gets boolean value for current header's expanded state
     */
    fun isHeaderExpanded(): Boolean

    /**
     * Gets boolean value whether current header should be pinned to top
     */
    fun isPinned(): Boolean

    /**
     * Stores boolean value whether current header should be pinned to top
     */
    fun setPinned(value: Boolean)

    /**
     * Gets boolean value whether the category with the given id is expanded
     */
    fun isCategoryExpanded(categoryId: Long): Boolean = getBoolean(categoryId)
}
