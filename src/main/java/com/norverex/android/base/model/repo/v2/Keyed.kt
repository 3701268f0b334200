/*
 * Contract for a type that exposes a key of its Key type.
 */
package com.norverex.android.base.model.repo.v2

interface Keyed<Key, Data> {
    val key: Key
}
