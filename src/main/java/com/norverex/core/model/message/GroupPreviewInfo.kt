/*
 * Preview info for a group, identified only by its id, which toString reports.
 */
package com.norverex.core.model.message

data class GroupPreviewInfo(
    private val groupId: Long
) : MessagePreviewBase() {

    override fun toString(): String {
        return "MessageGroupPreviewInfo(groupId=$groupId)"
    }
}
