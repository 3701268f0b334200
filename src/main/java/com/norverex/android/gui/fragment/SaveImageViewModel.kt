/*
 * Declares a view model that takes an image saver, a global toast helper and an IO dispatcher, and
 * holds a private LiveData for a save result.
 */
package com.norverex.android.gui.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.util.ImageSaver
import kotlinx.coroutines.CoroutineDispatcher

class SaveImageViewModel(
    private val saveImageWorkflow: ImageSaver,
    private val globalToast: GlobalToast,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {
    private val saveImageResult = MutableLiveData<Any>()
}
