/*
 * Exposes toast messages as one-shot events in LiveData, posted either as text or as a string
 * resource id.
 */
package com.norverex.android.gui.util

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.mvvm.SingleEvent

interface ToastViewModel {

    val messages: LiveData<SingleEvent<CharSequence>>

    fun showToast(message: CharSequence)

    fun showToastResource(@StringRes resources: Int)
}
