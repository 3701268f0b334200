/*
 * Makes a DeckController usable as a no-argument click callback that calls onPlayTimeClick once.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class DurationClickRef(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = clickDuration()

    fun clickDuration() {
        controller.onPlayTimeClick()
    }
}
