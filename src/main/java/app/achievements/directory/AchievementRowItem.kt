/*
 * Row list entry for a contactable achievement, flagged when it is last in its category; its id
 * defaults to the achievement id and its view type to 1.
 */
package app.achievements.directory

import com.norverex.android.base.achievements.ContactableAchievement

data class AchievementRowItem(
    override val achievementItem: ContactableAchievement,
    val isLastInCategory: Boolean,
    override val id: Long = achievementItem.achievementContactableInfo.achievementId,
    override val viewType: Int = 1
) : AchievementListItem, AchievementItemHolder
