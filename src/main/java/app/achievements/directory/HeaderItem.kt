/*
 * Header entry with a label, item and unlocked counts; view type 0.
 */
package app.achievements.directory

data class HeaderItem(
    val text: String,
    override val id: Long,
    val itemCount: Int,
    val unlockedCount: Int,
    val selected: Boolean = false,
    override val viewType: Int = 0
): AchievementListItem
