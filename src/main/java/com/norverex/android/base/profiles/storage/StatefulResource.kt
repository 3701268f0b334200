/*
 * StatefulResource pairs a value with its load state. Equality and hashing both cover the two
 * fields, so equal pairs hash alike.
 */
package com.norverex.android.base.profiles.storage

class StatefulResource<T>(
        val state: ResourceState,
        val resource: T
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatefulResource<*>) return false

        if (state != other.state) return false
        if (resource != other.resource) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        // A null resource contributes 0. The state hash is multiplied by 31 before the resource
        // hash is added.
        result = 31 * result + (resource?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "StatefulResource(state=$state, resource=$resource)"
}
