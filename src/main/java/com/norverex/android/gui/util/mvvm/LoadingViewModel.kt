package com.norverex.android.gui.util.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A ViewModel implementation containing a "loading" value for tracking the loading status of the
 * view.
 */
class LoadingViewModel : ViewModel() {

    /**
     * Starts false, so observers see not-loading until a value is set.
     */
    val loading = MutableLiveData(false)
}
