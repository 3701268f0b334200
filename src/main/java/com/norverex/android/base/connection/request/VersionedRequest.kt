/*
 * Gives JSON requests value equality by name and version alone, so any two instances with matching
 * name and version are equal whatever their subclass or body.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import java.util.Objects

/**
 * A request that has a version.
 */
abstract class VersionedRequest(name: String, version: Int = 1) : JsonRequest(name, version) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VersionedRequest) return false

        return name == other.name
                && version == other.version
    }

    override fun hashCode(): Int {
        return Objects.hash(name, version)
    }
}
