/*
 * Pairs a slot's boolean state with an optional theme and a fallback id; a state label exists only
 * when the state is true and the theme has a non-blank uri.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.model.SlotStateTheme

data class StatefulSlotTheme(
    val state: Boolean,
    val slotStateTheme: SlotStateTheme? = null,
    val fallbackId: Int? = null
){
    fun hasStateLabel(): Boolean = state && slotStateTheme?.uri.isNullOrBlank().not()
}
