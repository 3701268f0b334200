/*
 * List entry with an id that copies itself with a new nickname and privileges.
 */
package com.norverex.android.base.subscriptions

interface ContactEntry<T> {

    val entryId: Long

    fun withNicknameAndPrivileges(nickName: String, privileges: Int): T

}
