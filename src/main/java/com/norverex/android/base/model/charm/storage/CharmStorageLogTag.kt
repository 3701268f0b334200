/*
 * Holds one shared log tag, taken from the batcher's simple class name.
 */
package com.norverex.android.base.model.charm.storage

internal object CharmStorageLogTag {
    val logTag = CharmRequestBatcher::class.java.simpleName
}
