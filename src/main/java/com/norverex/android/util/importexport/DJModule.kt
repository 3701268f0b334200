/*
 * Kept data record pairing a deck row string with a visibility flag.
 */
package com.norverex.android.util.importexport

import androidx.annotation.Keep

@Keep
data class DJModule(
    val djDeckRow: String,
    val visible: Boolean
)
