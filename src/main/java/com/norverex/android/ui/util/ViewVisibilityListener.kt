/*
 * Declares show and hide callbacks that default to doing nothing.
 */
package com.norverex.android.ui.util

interface ViewVisibilityListener {
    fun onShow() = Unit
    fun onHide() = Unit
}
