/*
 * Builds a GroupMessagePermissions from a subscriber, group and nullable role, passing all three
 * straight to its constructor with no checks of its own.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.Subscriber

internal class GroupAdminStateCombiner {
    suspend operator fun invoke(
        subscriber: Subscriber,
        group: Group,
        role: Int?
    ): GroupMessagePermissions =
        GroupMessagePermissions(group, subscriber, role)
}
