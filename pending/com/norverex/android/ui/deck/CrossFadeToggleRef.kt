/*
 * Wraps a DeckController as a no-argument function whose every invocation forwards to
 * onCrossFadeToggle.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class CrossFadeToggleRef(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = toggleCrossFade()

    fun toggleCrossFade() {
        controller.onCrossFadeToggle()
    }
}
