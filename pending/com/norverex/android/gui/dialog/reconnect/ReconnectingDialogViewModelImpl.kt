/*
 * Drives a reconnecting dialog: construction schedules a timeout message 5000 ms ahead and
 * attaches an observer to the shared resuming state. When the timeout arrives, the handler finds
 * the view model through a weak reference and hands true to reconnecting. When resuming turns
 * false, or the user retries, a fresh DialogEvent goes to eventsLiveData. onCleared cancels
 * pending messages and detaches the observer.
 */
package com.norverex.android.gui.dialog.reconnect

import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Message
import com.norverex.android.NorverexApplication
import com.norverex.android.base.util.ResumingStateHolder
import com.norverex.android.gui.util.event.DialogEvent
import com.norverex.android.service.AppPreferences
import com.norverex.core.controller.account.AccountController
import java.lang.ref.WeakReference
import javax.inject.Inject

class ReconnectingDialogViewModelImpl
@Inject constructor(
        application: NorverexApplication,
        private val accountController: AccountController,
        private val resumingStateHolder: ResumingStateHolder)
    : AndroidViewModel(application), ReconnectingDialogViewModel
{
    override val reconnecting = MutableLiveData<Boolean>()
    val eventsLiveData = MutableLiveData<DialogEvent>()
    private val timeoutHandler =
            ReconnectHandler(this)

    // Kept in a field so onCleared removes the same instance that init added.
    private val resumingObserver = ResumingObserver(this)

    init {
        timeoutHandler.startTimeout(TIMEOUT_DELAY)
        resumingStateHolder.addObserver(resumingObserver)
    }

    private fun postEvent() = eventsLiveData.a(DialogEvent())

    override fun onRetry() {
        resumingStateHolder.resumingState.a(false)
        postEvent()
        accountController.reconnect()
        AppPreferences.setReconnectPending(getApplication(), true)
    }

    override fun onCleared() {
        // A null token removes every pending message and callback, so the timeout cannot fire
        // after clearing.
        timeoutHandler.removeCallbacksAndMessages(null)
        resumingStateHolder.removeObserver(resumingObserver)
    }

    companion object {
        private const val TIMEOUT_DELAY = 5000L
    }

    private class ResumingObserver(private val viewModel: ReconnectingDialogViewModelImpl) : Observer<Boolean> {

        override fun onChanged(resuming: Boolean?) {
            // Null and true are both ignored; only an explicit false posts an event.
            if (resuming == false)
                viewModel.postEvent()
        }

    }

    // The no-argument Handler uses the looper of the constructing thread, so the view model must
    // be created on a thread that has one.
    private class ReconnectHandler(viewModel: ReconnectingDialogViewModelImpl) : Handler() {

        private val viewModelRef = WeakReference<ReconnectingDialogViewModelImpl>(viewModel)

        companion object {
            private const val MSG_ID = 101
        }

        fun startTimeout(delay: Long) {
            sendEmptyMessageDelayed(MSG_ID, delay)
        }

        override fun handleMessage(msg: Message?) {
            if (msg?.what == MSG_ID)
                viewModelRef.get()?.let {
                    it.reconnecting.a(true)
                }
        }

    }


}
