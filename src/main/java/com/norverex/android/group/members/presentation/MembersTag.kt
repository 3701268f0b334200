/*
 * Holds a log tag equal to the simple name of MembersViewModelImpl.
 */
package com.norverex.android.group.members.presentation

internal object MembersTag {
    val tag: String = MembersViewModelImpl::class.java.simpleName
}
