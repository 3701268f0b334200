/*
 * Represents one selectable sound row. Its sound identifier serves as its diffing id, and it uses
 * view type 1 unless another is given.
 */
package com.norverex.android.gui.dj

import java.util.Objects

data class SoundDisplayItem(
    val soundIdentifier: String,
    val displayName: String,
    val selected: Boolean,
    override val viewType: Int? = 1,
) : DjListItem {
    override val id: String
        get() = soundIdentifier

    /**
     * Compares every property, including viewType, so a change to the name or selection counts as
     * changed content in DjListDiffCallback. hashCode hashes the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (SoundDisplayItem::class.java != other?.javaClass) return false

        other as SoundDisplayItem

        if (soundIdentifier != other.soundIdentifier) return false
        if (displayName != other.displayName) return false
        if (selected != other.selected) return false
        if (id != other.id) return false
        if (viewType != other.viewType) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(id, soundIdentifier, displayName, selected, viewType)
    }
}
