/*
 * Builds the display text for an admin action from string resources. Whether a second user name is
 * given picks between a one-name and a two-name set of messages. Any action type without a message
 * in the chosen set falls back to StringResources.o.
 */
package com.norverex.android.gui.util

import android.content.Context
import com.norverex.android.StringResources
import com.norverex.android.base.model.message.AdminActionType

fun adminActionText(firstUserName: String, secondUserName: String?, adminActionType: AdminActionType, context: Context): String {
    // With no second name, only JOIN and LEAVE get a message, with the first name as its one
    // format argument.
    return if (secondUserName == null) {
        when (adminActionType) {
            AdminActionType.JOIN -> context.getString(StringResources.kj, firstUserName)
            AdminActionType.LEAVE -> context.getString(StringResources.lj, firstUserName)
            else -> context.getString(StringResources.o)
        }
    } else {
        // With a second name, JOIN and LEAVE are not matched and also fall back to
        // StringResources.o. Each of the seven matched types passes the first name, then the
        // second, as format arguments.
        when (adminActionType) {
            AdminActionType.ADMIN -> context.getString(StringResources.i, firstUserName, secondUserName)
            AdminActionType.MOD -> context.getString(StringResources.s, firstUserName, secondUserName)
            AdminActionType.SILENCE -> context.getString(StringResources.v, firstUserName, secondUserName)
            AdminActionType.KICK -> context.getString(StringResources.r, firstUserName, secondUserName)
            AdminActionType.BAN -> context.getString(StringResources.k, firstUserName, secondUserName)
            AdminActionType.RESET -> context.getString(StringResources.u, firstUserName, secondUserName)
            AdminActionType.OWNER -> context.getString(StringResources.t, firstUserName, secondUserName)
            else -> context.getString(StringResources.o)
        }
    }
}
