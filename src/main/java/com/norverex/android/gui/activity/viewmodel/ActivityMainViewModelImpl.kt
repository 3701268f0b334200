package com.norverex.android.gui.activity.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.preferences.Clearable
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.login.LoginIdentity
import com.norverex.android.base.login.exists
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.ConnectionStateHolder.ConnectionState
import com.norverex.android.gui.chat.audiostage.AudioStageState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The main screen's view model. A signed-in user starts on the recent chats with the bar shown, a
 * signed-out one on Discover without it. The news feed's unread count (the home badge) waits for a
 * news feed repository; until then it stays 0.
 */
class ActivityMainViewModelImpl(
    application: NorverexApplication,
    private val stage: AudioStageState?,
    private val accountData: Clearable,
    identity: LoginIdentity,
    private val connection: ConnectionStateHolder
) : AndroidViewModel(application), ActivityMainViewModel {

    private val selectedTab = MutableLiveData(if (identity.exists()) 2 else 1)
    private val sidebarVisible = MutableLiveData(identity.exists())
    private val notificationCount = MutableLiveData(0)
    private val loadingTimedOut = MutableLiveData(false)
    private val connectionState: LiveData<Boolean> =
        stage?.connectionState?.map { it == true } ?: MutableLiveData(false)
    private val statusText: LiveData<String> = connection.state.asLiveData().map { statusTextOf(it) }
    private var started = false

    override fun getSelectedTab(): LiveData<Int> = selectedTab

    /** A tab outside 0..4 is ignored, and so is the tab already selected. */
    override fun setSelectedTab(tab: Int) {
        if (tab in 0..4 && tab != selectedTab.value) selectedTab.value = tab
    }

    override fun getSidebarVisible(): LiveData<Boolean> = sidebarVisible

    override fun setSidebarVisible(visible: Boolean) {
        sidebarVisible.value = visible
    }

    override fun getNotificationCount(): LiveData<Int> = notificationCount

    override fun getConnectionState(): LiveData<Boolean> = connectionState

    override fun getLoadingTimedOut(): LiveData<Boolean> = loadingTimedOut

    override fun getStatusText(): LiveData<String> = statusText

    /**
     * Watches the connection once: while it is not ready (no network, connecting, subscribing) for
     * longer than LOADING_TIMEOUT_MS, the banner shows; it hides when the connection is ready again.
     */
    override fun start() {
        if (started) return
        started = true
        viewModelScope.launch {
            connection.state.collectLatest { state ->
                loadingTimedOut.value = false
                if (state != ConnectionState.READY && state != ConnectionState.UNKNOWN) {
                    delay(LOADING_TIMEOUT_MS)
                    loadingTimedOut.value = true
                }
            }
        }
    }

    /** Clears the signed-in account's stored data; the screen then goes to its signed-out state. */
    override fun onLogout() {
        accountData.clear()
        sidebarVisible.value = false
    }

    private fun statusTextOf(state: ConnectionState): String {
        val app = getApplication<NorverexApplication>()
        return when (state) {
            ConnectionState.NO_NETWORK -> app.getString(StringResources.bannerNoNetwork)
            ConnectionState.CONNECTING -> app.getString(StringResources.bannerConnecting)
            ConnectionState.SUBSCRIBING -> app.getString(StringResources.bannerLoading)
            else -> ""
        }
    }

    companion object {
        const val LOADING_TIMEOUT_MS = 10_000L
    }
}
