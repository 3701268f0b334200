/*
 * Adds avatar taps, given by adapter position, to selection events.
 */
package com.norverex.android.gui.chatsdisplay.adapter

import com.norverex.android.gui.util.mvvm.SelectionListener

interface ChatDisplayEventListener : SelectionListener {

    fun onAvatarClick(position: Int)
}
