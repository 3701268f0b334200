/*
 * Reads a subscriber's charm id from the first non-null entry of its selected list. It gives null
 * if there is none.
 */
package com.norverex.android.base.model.charm.storage

import com.norverex.android.base.profiles.Subscriber

val Subscriber.charmId: Int?
    get() = charms?.selectedList?.firstOrNull { it != null }?.charmId
