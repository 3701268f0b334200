/*
 * Declares seven no-argument callbacks for dialog outcomes such as confirm, retry, back and close.
 */
package com.norverex.android.gui.dialog

interface DialogCallbacks {
    fun onConfirm()
    fun onAdmin()
    fun onDismiss()
    fun onRetry()
    fun onSelect()
    fun onBack()
    fun onClose()
}
