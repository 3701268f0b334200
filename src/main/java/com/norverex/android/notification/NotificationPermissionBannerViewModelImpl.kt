/*
 * Decides when a notification-permission banner is visible and which event hideBanner emits.
 * Visibility combines a constant true, whether the permission state allows asking, and a timer
 * that elapses at the show-at time from the data store; each emitted show time restarts that
 * timer. setListener supplies the permission state and resubscribes to the show time, and
 * hideBanner later reads that stored state to choose a request, action or settings event.
 */
package com.norverex.android.notification

import app.analytics.InfoSheetCallbacks
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.FeatureFlags
import com.norverex.android.util.PermissionUtils.PermissionState
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NotificationPermissionBannerViewModelImpl(
    private val analytics: InfoSheetCallbacks,
    private val abTesting: FeatureFlags,
    private val dataStore: NotificationPermissionBannerDataStore,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel(),
    NotificationBanner {

    private var showTimerJob: Job? = null
    private var hideTimerJob: Job? = null

    /**
     * Emits true once and never changes, so visibility rests on the other two flows.
     */
    private val hasNotDismissed = flowOf(true)
    private val canRequestPermission = MutableStateFlow(false)
    private val timerElapsed = MutableStateFlow(false)

    /**
     * Starts false and is computed only while collected; with a requestable state and a show time
     * 5000 ms ahead it stays false until the timer marks elapsed.
     */
    private val visibleFlow: StateFlow<Boolean> = combine(
        hasNotDismissed,
        canRequestPermission,
        timerElapsed,
    ) { notDismissed, canRequest, elapsed -> notDismissed && canRequest && elapsed }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = false
    )

    private val settingsEvents = MutableLiveData<UnitEvent>()
    private val bannerEvents = MutableLiveData<UnitEvent>()
    private val requestEvents = MutableLiveData<UnitEvent>()

    private var permissionState: PermissionState? = null

    init {
        observeShowTime()
    }

    private fun observeShowTime() {
        // Cancelling the previous collection keeps a single collector when setListener calls this
        // again.
        showTimerJob?.cancel()
        showTimerJob = dataStore
            .getShowAtTime()
            .onEach { bannerShowTime: Instant -> setupTimerJob(bannerShowTime) }
            .launchIn(viewModelScope)
    }

    private fun setupTimerJob(bannerShowTime: Instant) {
        hideTimerJob?.cancel()
        // Example: a show time 5000 ms ahead gives 5000, so elapsed is reset and set true after
        // that delay; a past or current time gives zero or less and marks it elapsed at once.
        val millis: Long = bannerShowTime.toEpochMilli() - Instant.now().toEpochMilli()
        if (millis > 0) {
            hideTimerJob = viewModelScope.launch(ioDispatcher) {
                // Reset inside the coroutine, so until it starts the previous elapsed value still
                // holds.
                timerElapsed.value = false
                delay(millis)
                timerElapsed.value = true
            }
        } else {
            timerElapsed.value = true
        }
    }

    override fun setListener(permissionState: PermissionState) {
        observeShowTime()
        this.permissionState = permissionState
        // Requestable, unknown and denied states allow asking; any other state keeps the banner
        // hidden.
        canRequestPermission.value =
            (permissionState == PermissionState.REQUESTABLE || permissionState == PermissionState.UNKNOWN ||
                      permissionState == PermissionState.DENIED)
    }

    override fun onCleared() {
        super.onCleared()
        showTimerJob?.cancel()
        hideTimerJob?.cancel()
    }

    override val isVisible: StateFlow<Boolean>
        get() = visibleFlow

    /**
     * Each banner property exposes a backing LiveData under another name: body is settingsEvents,
     * action is bannerEvents, title is requestEvents.
     */
    override val bannerBody: MutableLiveData<UnitEvent>
        get() = settingsEvents

    override val bannerAction: MutableLiveData<UnitEvent>
        get() = bannerEvents

    override val bannerTitle: MutableLiveData<UnitEvent>
        get() = requestEvents

    override fun onDismiss() {
        analytics.refreshList()
        // Any later show-at time the store emits reaches setupTimerJob through the running
        // collector.
        dataStore.postpone()
    }

    override fun hideBanner() {
        analytics.showEmpty()

        // On API 33 and later with a non-denied state, only requestable or unknown fire the title
        // event, and any other state, including null before setListener, fires nothing; older APIs
        // and the denied state use the flag, which picks the action event when enabled and the
        // body event otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            permissionState != PermissionState.DENIED
        ) {
            if (permissionState == PermissionState.REQUESTABLE ||
                permissionState == PermissionState.UNKNOWN
            ) {
                bannerTitle.value = UnitEvent()
            }
        } else {
            if (abTesting.isEnabled(FeatureFlags.Feature.NotificationBanner)) {
                bannerAction.value = UnitEvent()
            } else {
                bannerBody.value = UnitEvent()
            }
        }
    }
}
