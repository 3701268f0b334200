/*
 * Sealed base for slot views; every subtype supplies a caption.
 */
package com.norverex.android.audiostageadminpanel.presentation

sealed class SlotElement {
    abstract val caption: String
}
