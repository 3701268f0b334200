package com.norverex.android.base.profiles

import com.norverex.android.base.connection.push.ChatPushUtils

object ProfileIds {

    @JvmStatic
    fun formatId(id: Long): String {
        // For example, 42 gives "<ID: 42>".
        return "<ID: $id>"
    }

    /**
     * Checks whether push alerts are enabled for the given group ID.
     */
    @JvmStatic
    fun isPushRegistered(id: Long): Boolean {
        return ChatPushUtils.isGroupAlertEnabled(id)
    }

    /**
     * Enables or disables push alerts for the given group IDs.
     */
    @JvmStatic
    fun setPushRegisteredForIds(ids: Collection<Long>, register: Boolean) {
        // Applies the same register flag to every id in ids.
        ChatPushUtils.setGroupAlerts(ids, register)
    }
}
