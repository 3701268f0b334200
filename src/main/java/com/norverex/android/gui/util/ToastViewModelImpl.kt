/*
 * Resolves string resources through the Application context and publishes each message as a new
 * SingleEvent on messages.
 */
package com.norverex.android.gui.util

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.launch

class ToastViewModelImpl(
    application: Application
) : AndroidViewModel(application),
    ToastViewModel {

    override val messages: MutableLiveData<SingleEvent<CharSequence>> = MutableLiveData()

    override fun showToastResource(resources: Int) {
        val text = getApplication<Application>().getString(resources)
        showToast(text)
    }

    override fun showToast(message: CharSequence) {
        // viewModelScope runs on the main dispatcher, so setting value happens on the main thread
        // even when called elsewhere, and nothing is posted once the ViewModel is cleared.
        viewModelScope.launch {
            messages.value = SingleEvent(message)
        }
    }
}
