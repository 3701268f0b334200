package com.norverex.android.base.model.charm.storage

import com.norverex.android.base.profiles.Subscriber

/**
 * The charm the subscriber shows first (position 0), or null when none is selected.
 */
fun Subscriber.getSelectedCharmId(): Int? = charms?.firstCharmId?.takeIf { it >= 0 }
