/*
 * Declares a chat-list repository for groups that can also collapse or expand a section.
 */
package com.norverex.android.gui.groups.repo

import com.norverex.android.gui.chatsdisplay.repo.ChatDisplayItemRepo

interface GroupsRepo : ChatDisplayItemRepo {
    fun toggleSection(groupId: Long)
}
