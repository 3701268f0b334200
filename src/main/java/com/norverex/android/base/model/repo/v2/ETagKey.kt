/*
 * Pairs a key with an ETag as a value whose equality and hash both use key and eTag, so two
 * instances match only when both fields match.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag

class ETagKey<Key : Any>(
    val key: Key,
    val eTag: ETag
) {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ETagKey<*> -> false
        this.key != other.key -> false
        this.eTag != other.eTag -> false
        else -> true
    }

    override fun hashCode(): Int {
        // Int arithmetic wraps on overflow; key hash 2 and eTag hash 5 give 67.
        return this.key.hashCode() * 31 + eTag.hashCode()
    }

    override fun toString(): String {
        return "ETagKey(key=$key, eTag=$eTag)"
    }
}
