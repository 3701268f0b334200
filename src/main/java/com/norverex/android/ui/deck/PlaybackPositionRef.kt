/*
 * Adapts a DeckController to a callback taking one Int; each position passed to invoke goes
 * unchanged to seekTo.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class PlaybackPositionRef(val controller: DeckController) : Function1<Int, Unit> {

    override operator fun invoke(position: Int) = applyPlaybackPosition(position)

    fun applyPlaybackPosition(position: Int) {
        controller.seekTo(position)
    }
}
