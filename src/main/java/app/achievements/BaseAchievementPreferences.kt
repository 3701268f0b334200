/*
 * Maps an achievement header's expanded and pinned flags onto the reserved ids -1 and -2 of the
 * boolean store. Both flags are saved under keys built by the subclass's buildKey.
 */
package app.achievements

import android.content.Context
import app.preferences.SharedBooleanPreferences

abstract class BaseAchievementPreferences(
        appContext: Context,
        prefix: String,
        isHeaderExpandedByDefault: Boolean = true) :
        SharedBooleanPreferences(appContext, prefix, isHeaderExpandedByDefault),
        AchievementPreferences {

    override fun setHeaderExpanded(value: Boolean) {
        setBoolean(-1L, value)
    }

    override fun isHeaderExpanded(): Boolean {
        // Reads with isHeaderExpandedByDefault as the default.
        return getBoolean(-1L)
    }

    /**
     * Pinned defaults to false here, unlike getBoolean, which falls back to the header-expanded
     * default.
     */
    override fun isPinned(): Boolean {
        return getPreferences().getBoolean(buildKey(-2L), false)
    }

    override fun setPinned(value: Boolean) {
        setBoolean(-2L, value)
    }
}
