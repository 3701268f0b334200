/*
 * Exposes the current subscriber for reading and writing, plus a read-only flag that says whether
 * the subscriber is editable.
 */
package com.norverex.android.gui.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.base.profiles.Subscriber

interface SubscriberStateSource {
    fun getActiveSubscriber(): MutableLiveData<Subscriber>
    fun getEditable(): LiveData<Boolean>
}
