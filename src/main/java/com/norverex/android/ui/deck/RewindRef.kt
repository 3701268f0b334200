/*
 * Function0 adapter that seeks the given DeckController to position 0 whenever it is invoked.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class RewindRef(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = rewind()

    fun rewind() {
        controller.seekTo(0)
    }
}
