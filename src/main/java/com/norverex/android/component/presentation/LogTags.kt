/*
 * Provides a log tag equal to the view model implementation's simple class name.
 */
package com.norverex.android.component.presentation

internal object LogTags {
    private val TAG = ContactableBottomSheetViewModelImpl::class.java.simpleName

    fun getTag(): String = TAG
}
