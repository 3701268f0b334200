/*
 * Callback pair signalling when a selection begins and when it ends.
 */
package com.norverex.android.gui.chatsdisplay

interface ChatsDisplaySelectionListener {
    fun onSelectionStarted()
    fun onSelectionEnded()
}
