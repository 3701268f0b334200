/*
 * Exposes the simple class name of VMRecordViewModelImpl as a shared log tag.
 */
package com.norverex.android.android.widget.recordbutton

private val TAG = VMRecordViewModelImpl::class.java.simpleName
val tag: String
    get() = TAG
