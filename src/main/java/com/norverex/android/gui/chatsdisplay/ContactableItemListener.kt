/*
 * Receives tap, toggle and long-press gestures on list items, each identified by a
 * ContactableIdentifier.
 */
package com.norverex.android.gui.chatsdisplay

import com.norverex.android.base.model.ContactableIdentifier

interface ContactableItemListener {
    fun onItemTapped(item: ContactableIdentifier)

    fun onItemToggled(item: ContactableIdentifier)

    fun onItemLongPressed(item: ContactableIdentifier)
}
