/*
 * Maps each admin action type to the string resource id that labels it, so callers can turn an
 * enum value into display text.
 */
package com.norverex.android.ui.util

import com.norverex.android.StringResources
import com.norverex.android.base.model.message.AdminActionType

/**
 * Types without their own branch fall to else and share the adminActionOther id.
 */
internal fun AdminActionType.resIdOf(): Int = when (this) {
    AdminActionType.JOIN -> StringResources.adminActionJoin
    AdminActionType.LEAVE -> StringResources.adminActionLeave
    AdminActionType.ADMIN -> StringResources.adminActionAdmin
    AdminActionType.MOD -> StringResources.adminActionMod
    AdminActionType.SILENCE -> StringResources.adminActionSilence
    AdminActionType.KICK -> StringResources.adminActionKick
    AdminActionType.BAN -> StringResources.adminActionBan
    AdminActionType.RESET -> StringResources.adminActionReset
    AdminActionType.OWNER -> StringResources.adminActionOwner
    else -> StringResources.adminActionOther
}
