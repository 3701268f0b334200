/*
 * Holds the shared log tag and the ten-second poll interval.
 */
package com.norverex.android.deck

import kotlin.time.Duration.Companion.seconds

internal object DeckLog {
    val tag: String = MusicRowViewModelImpl::class.java.simpleName
    val bufferDelay = 10.seconds
}
