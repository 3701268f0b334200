/*
 * Function0 wrapper around a DeckController; each call, through invoke or toggleRepeat, runs
 * toggleLoop.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class RepeatToggleRefAlt(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = toggleRepeat()

    fun toggleRepeat() {
        controller.toggleLoop()
    }
}
