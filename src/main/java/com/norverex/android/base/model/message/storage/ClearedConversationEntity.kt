package com.norverex.android.base.model.message.storage

import com.norverex.android.base.model.ContactableIdentifier

/** A chat that a user has cleared, kept so that its history is not shown again. */
data class ClearedConversationEntity(
    val userId: Long,
    val contactableIdentifier: ContactableIdentifier,
) {
    /** Stores an identifier as "<id>:<isGroup>". */
    class ContactableIdentifierConverter {
        fun toDbEntry(identifier: ContactableIdentifier?): String? =
            identifier?.let { "${it.id}:${it.isGroup}" }

        fun fromDbEntry(entry: String?): ContactableIdentifier? =
            entry?.split(":")?.takeIf { it.size == 2 }?.let { ContactableIdentifier(it[0].toLong(), it[1].toBoolean()) }
    }
}
