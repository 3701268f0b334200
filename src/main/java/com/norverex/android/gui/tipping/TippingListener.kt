/*
 * Callback notified with the Long value of a selected tip.
 */
package com.norverex.android.gui.tipping

interface TippingListener {
    fun onTipSelected(value: Long)
}
