/*
 * Supplies a log tag, and keeps a user status only when it is owner, admin or mod, returning null
 * otherwise.
 */
package com.norverex.android.chat.presentation

import com.norverex.core.constants.UserStatuses

private val TAG = MessageHistoryMapper::class.java.simpleName

fun getTag() = TAG

fun UserStatuses.UserStatus.filterSupported() = this.takeIf { it in listOf(UserStatuses.OWNER, UserStatuses.ADMIN, UserStatuses.MOD) }
