/*
 * Adapts a DeckController to Function0, so calling the object runs onCrossFadeToggle on that same
 * controller.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class CrossFadeToggleRefAlt(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = toggleCrossFade()

    fun toggleCrossFade() {
        controller.onCrossFadeToggle()
    }
}
