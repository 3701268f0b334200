/*
 * Closed set of deck states: two stateless singletons and four classes each carrying one value, a
 * flag or a remaining timeout; being sealed, a when over it can be exhaustive.
 */
package com.norverex.android.ui.deck

sealed class DeckState {
    object IdleState : DeckState()
    object StoppedState : DeckState()
    class EnabledState(val on: Boolean) : DeckState()
    class ToggledState(val on: Boolean) : DeckState()
    class OutgoingState(val out: Boolean) : DeckState()
    class CountdownState(val remainingTimeout: Int) : DeckState()
}
