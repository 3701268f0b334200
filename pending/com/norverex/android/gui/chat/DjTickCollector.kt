package com.norverex.android.gui.chat

import com.norverex.android.deck.DeckViewModel

/**
 * Collects [Long] ticks and forwards them to the [DeckViewModel]'s playback controller.
 */
internal class DjTickCollector(private val deckViewModel: DeckViewModel) : suspend (Long) -> Unit {
    override suspend fun invoke(tick: Long) {
        // Each tick is passed on unchanged, with no filtering or ordering check here.
        deckViewModel.playbackController.onTick(tick)
    }
}
