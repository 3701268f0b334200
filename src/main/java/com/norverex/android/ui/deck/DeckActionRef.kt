/*
 * Function0 adapter whose invocation, through runDeckAction, calls collapse on the given
 * DeckController.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class DeckActionRef(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = runDeckAction()

    fun runDeckAction() {
        controller.collapse()
    }
}
