package com.norverex.android.deck

import kotlinx.coroutines.delay

/**
 * This class provides suspending method `invoke` that resets a display state
 * @param longDelay Waits 3 s when `true`, 1 s when `false`.
 * @param musicRow Reference to running model
 */
internal class DisplayResetSuspend(private val longDelay: Boolean, private val musicRow: MusicRowViewModelImpl) {
    /**
     * Waits for a delay then updates the `expandedState` value to `null`, then calls `setResetStarted` with `false`.
     */
    suspend operator fun invoke() {
        // Waits 3000 ms or 1000 ms before clearing state.
        if (longDelay)
            delay(3000)
        else
            delay(1000)

        // Clears expandedState before the reset flag is lowered.
        musicRow.expandedState.value = null
        musicRow.setResetStarted(false)
    }
}
