package com.norverex.android.gui.activity.viewmodel

import androidx.lifecycle.LiveData

/**
 * The main screen's state: the navigation's, whether a stage holds the audio (the volume keys then
 * control the call stream) and the connection banner (its text, shown once loading takes too long).
 */
interface ActivityMainViewModel : MainViewModelState {
    fun getConnectionState(): LiveData<Boolean>
    fun getLoadingTimedOut(): LiveData<Boolean>
    fun getStatusText(): LiveData<String>
    fun setSidebarVisible(visible: Boolean)
    fun onLogout()
}
