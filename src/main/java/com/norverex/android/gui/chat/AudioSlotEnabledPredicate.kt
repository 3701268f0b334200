package com.norverex.android.gui.chat

import com.norverex.android.gui.chat.audiostage.audioslot.StatefulSlotTheme

/**
 * Predicate (block) that checks whether an audio slot's state flag is set.
 */
internal class AudioSlotEnabledPredicate : (StatefulSlotTheme) -> Boolean {
    /**
     * A slot is judged only by its state flag.
     */
    override operator fun invoke(slot: StatefulSlotTheme): Boolean = slot.state
}
