/*
 * Callback contract for reporting a selected position and a changed position.
 */
package com.norverex.android.gui.util.mvvm

interface SelectionListener {
    fun onPositionSelected(position: Int)
    fun onPositionChanged(position: Int)
}
