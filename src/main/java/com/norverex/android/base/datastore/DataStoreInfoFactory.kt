/*
 * Hands out name-only DataStoreInfo objects while refusing to register any name twice in the
 * process.
 */
package com.norverex.android.base.datastore

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

private val cache = ConcurrentHashMap<String, KClass<*>>()

/**
 * Creates instances of DataStoreInfo enforcing unique naming.
 */
fun Any.createInfo(name: String): DataStoreInfo {
    // Atomic per key; a repeated name, even from the same class, throws IllegalArgumentException.
    cache.compute(name) { key, value ->
        require(value == null) {
            "name ($key) is used in ${value?.simpleName} already"
        }
        this::class
    }
    return DefaultNorverexDataStoreInfo(name)
}
