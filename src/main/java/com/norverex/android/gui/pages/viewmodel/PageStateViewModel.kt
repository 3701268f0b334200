/*
 * Holds a page's url and id as observable LiveData, starting at an empty string and zero. Both
 * setters assign value directly, so they must run on the main thread.
 */
package com.norverex.android.gui.pages.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PageStateViewModel : ViewModel() {
    private val urlState = MutableLiveData("")
    val url: LiveData<String> = urlState
    private val idState = MutableLiveData(0L)
    val id: LiveData<Long> = idState

    fun setId(id: Long) {
        idState.value = id
    }

    fun setUrl(url: String) {
        urlState.value = url
    }

}
