/*
 * Turns a DeckController into a Function0 callback; invoking it and calling
 * toggleSliderInteraction both reach onSliderInteractionToggle.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class SliderInteractionRef(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = toggleSliderInteraction()

    fun toggleSliderInteraction() {
        controller.onSliderInteractionToggle()
    }
}
