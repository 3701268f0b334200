/*
 * Contract shared by every list entry: a numeric id and a view type.
 */
package app.achievements.directory

interface AchievementListItem {
    val id: Long
    val viewType: Int
}
