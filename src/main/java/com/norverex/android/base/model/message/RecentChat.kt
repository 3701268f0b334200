/*
 * Identifies a recent conversation by its id and group flag. equals and hashCode ignore the
 * timestamp, so two entries for the same chat made at different times are treated as equal.
 */
package com.norverex.android.base.model.message

import java.util.Objects

class RecentChat(private val timestamp: Long, private val id: Long, private val isGroup: Boolean) {
    fun getId() = id

    fun isGroup() = isGroup

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecentChat

        if (id != other.id) return false
        if (isGroup != other.isGroup) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(id, isGroup)
    }
}
