/*
 * Grid list entry wrapping a contactable achievement; its id defaults to the achievement id and
 * its view type to 2.
 */
package app.achievements.directory

import com.norverex.android.base.achievements.ContactableAchievement

data class AchievementGridItem(
    override val achievementItem: ContactableAchievement,
    override val id: Long = achievementItem.achievementContactableInfo.achievementId,
    override val viewType: Int = 2
) : AchievementListItem, AchievementItemHolder
