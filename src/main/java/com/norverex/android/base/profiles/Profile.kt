/*
 * Common read-only shape of a person or group profile, convertible into a ContactableIdentifier
 * built from itself.
 */
package com.norverex.android.base.profiles

import com.norverex.android.base.model.ContactableIdentifier

interface Profile {
    val id: Long
    val hash: String
    val name: String
    val isGroup: Boolean
    val description: String?

    fun toContactableIdentifier(): ContactableIdentifier = ContactableIdentifier(this)
}
