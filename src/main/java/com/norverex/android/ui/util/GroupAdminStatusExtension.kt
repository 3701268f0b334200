/*
 * Maps member statuses to admin badge view states: getStyle returns the state, and displayText
 * resolves its string. Owner, admin, moderator and silenced map; other statuses give null. Both
 * when blocks list the same four cases, so a new status needs adding to both.
 */
package com.norverex.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.ui.composable.AdminStatusViewState
import com.norverex.core.constants.UserStatuses

/**
 * The getter is composable because stringResource reads the current composition's resources, so it
 * can only be read from composable code.
 */
@get:Composable
val UserStatuses.UserStatus.displayText: String?
    get() = when (this) {
        UserStatuses.OWNER -> stringResource(AdminStatusViewState.owner.textResId)
        UserStatuses.ADMIN -> stringResource(AdminStatusViewState.admin.textResId)
        UserStatuses.MOD   -> stringResource(AdminStatusViewState.moderator.textResId)
        UserStatuses.SILENCE -> stringResource(AdminStatusViewState.silenced.textResId)
        else -> null
    }

fun UserStatuses.UserStatus.getStyle(): AdminStatusViewState? = when (this) {
    UserStatuses.OWNER -> AdminStatusViewState.owner
    UserStatuses.ADMIN -> AdminStatusViewState.admin
    UserStatuses.MOD -> AdminStatusViewState.moderator
    UserStatuses.SILENCE -> AdminStatusViewState.silenced
    else -> null
}
