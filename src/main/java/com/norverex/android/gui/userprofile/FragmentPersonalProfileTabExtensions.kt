package com.norverex.android.gui.userprofile

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.ComposeView
import com.norverex.android.group.grouprole.presentation.GroupRoleContract

/**
 * Temporary placeholder (GUIDE §3) of pending/.../FragmentPersonalProfileTabExtensions.kt, the
 * personal tab's channel-roles section (its summary screen ActivitySubscriberRoleSummary and
 * SubscriberRolesContent still pending): the section shows nothing. The commit that brings the
 * real file in deletes this one.
 */
internal fun UserProfileFragment.setupChannelRolesSection(
    composeView: ComposeView,
    launcher: ActivityResultLauncher<Intent>,
    userId: Long,
    viewModel: GroupRoleContract
) = Unit
