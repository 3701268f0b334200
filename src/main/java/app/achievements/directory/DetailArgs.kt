package app.achievements.directory

/**
 * Arguments for an achievement's detail screen: the achievement to open, for whose contactable.
 */
data class DetailArgs(
    val achievementId: Long,
    val contactableId: Long,
    val isGroup: Boolean
)
