/*
 * Orders group audio slots by ascending id, using compareValues on each slot's id.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.GroupAudioSlot

internal class SlotIdComparator : Comparator<GroupAudioSlot> {

    override fun compare(a: GroupAudioSlot, b: GroupAudioSlot): Int {
        return compareValues(a.id, b.id)
    }
}
