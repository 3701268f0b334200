/*
 * Slot element for a locked slot, with the same optional numbering as empty slots.
 */
package com.norverex.android.audiostageadminpanel.presentation

data class LockedSlotElement(
    override val caption: String,
    val isNumbered: Boolean = false,
    val number: String = ""
) : SlotElement()
