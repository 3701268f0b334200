/*
 * Lets a DeckController's onFadeCancel be passed as a plain no-argument callback; invoke delegates
 * to cancelFade.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class FadeCancelRef(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = cancelFade()

    fun cancelFade() {
        controller.onFadeCancel()
    }
}
