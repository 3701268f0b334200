package preload

/**
 * Told the id of the group a screen shows (the group profile hands it to its tabs' view models).
 */
interface GroupIdListener {
    fun setGroupId(groupId: Long)
}
