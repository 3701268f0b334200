package com.norverex.android.deck

/**
 * This class provides suspending method `invoke` that tells whether the supplied [DeckControlsViewModelImpl]
 * instance is present. @returns true when the instance is not null
 */
internal class ItemPresenceCheck {
    /**
     * Never actually suspends; the result depends only on whether the argument is null.
     */
    suspend operator fun invoke(viewModelImpl: DeckControlsViewModelImpl?) = viewModelImpl != null
}
