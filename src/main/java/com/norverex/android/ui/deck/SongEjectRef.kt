/*
 * Turns a DeckController into a no-argument callback; ejectSong, and so invoke, calls dismiss on
 * it.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class SongEjectRef(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = ejectSong()

    fun ejectSong() {
        controller.dismiss()
    }
}
