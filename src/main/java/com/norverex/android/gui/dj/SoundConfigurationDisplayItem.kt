/*
 * Holds the data for one row of the sound configuration list. Equality compares all five fields.
 */
package com.norverex.android.gui.dj

data class SoundConfigurationDisplayItem(
    val id: Int,
    val title: String,
    val identifier: String,
    val soundFullName: String,
    val soundDisplayName: String,
)
