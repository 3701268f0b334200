/*
 * Exposes DeckController.toggleLoop as a Function0, calling toggleLoop once per invocation of the
 * object.
 */
package com.norverex.android.ui.deck

import com.norverex.android.deck.DeckController

internal class RepeatToggleRef(val controller: DeckController) : Function0<Unit> {

    override operator fun invoke() = toggleRepeat()

    fun toggleRepeat() {
        controller.toggleLoop()
    }
}
