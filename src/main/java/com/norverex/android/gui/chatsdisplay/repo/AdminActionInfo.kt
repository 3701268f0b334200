/*
 * Turns a raw group-action message into the ids of the users it concerns. Only the group-action
 * mime type is parsed. Any other type, or a message that AdminActionMessage.parse rejects, yields
 * null.
 */
package com.norverex.android.gui.chatsdisplay.repo

import com.norverex.android.base.model.message.AdminActionMessage
import com.norverex.android.base.model.message.AdminActionType
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.util.UiHelper

data class AdminActionInfo(
        val firstUserId: Long,
        val secondUserId: Long?,
        val adminMessage: AdminActionMessage
) {
    companion object {

        fun parse(mimeType: String, message: String, senderId: Long): AdminActionInfo? =
                if (mimeType == MimeType.NORVEREX_GROUP_ACTION.value) {
                    AdminActionMessage.parse(message)?.let { adminMessage ->
                        val instigatorId = when (adminMessage.type) {
                            AdminActionType.JOIN,
                            AdminActionType.LEAVE -> senderId
                            else -> adminMessage.instigatorId ?: -1L
                        }

                        val affectedId: Long? =
                                UiHelper.getLeftActionSubscriber(instigatorId, senderId, adminMessage.type) as Long?

                        val affectedExtraId: Long? =
                                UiHelper.getRightActionSubscriber(senderId, adminMessage.type) as Long?

                        AdminActionInfo(affectedId!!, affectedExtraId, adminMessage)
                    }
                }
                else null
    }
}
