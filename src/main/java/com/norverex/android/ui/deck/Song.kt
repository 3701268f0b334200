/*
 * Immutable value pairing a song name with its length; data-class equality compares both fields.
 */
package com.norverex.android.ui.deck

data class Song(val name: String, val length: Long)
