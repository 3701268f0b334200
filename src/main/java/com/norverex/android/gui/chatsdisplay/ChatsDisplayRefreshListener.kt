/*
 * Callback interface with a single notification that displayed data changed.
 */
package com.norverex.android.gui.chatsdisplay

interface ChatsDisplayRefreshListener {
    fun onDataChanged()
}
