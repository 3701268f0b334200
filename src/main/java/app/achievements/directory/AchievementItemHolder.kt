package app.achievements.directory

import com.norverex.android.base.achievements.ContactableAchievement

/**
 * Holds the contactable achievement shown by a list item.
 */
interface AchievementItemHolder {
    /**
     * Shared by row and grid items so one binder can read either.
     */
    val achievementItem: ContactableAchievement
}
