/*
 * Exposes a single PositionReceiver, named state, to implementing components.
 */
package com.norverex.android.ui.component

import com.norverex.android.ui.util.PositionReceiver

interface SpotlightHost {
    val state: PositionReceiver
}
