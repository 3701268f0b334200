package app.achievements.directory

/**
 * Arguments for the achievement directory view model.
 *
 * @param contactableId the contactable id.
 * @param isGroup a flag denoting whether the contactable is a group.
 */
data class AchievementDirectoryViewModelArgs(
    val contactableId: Long,
    val isGroup: Boolean
)
