/*
 * Backs a debug preferences screen where each action launches a coroutine in viewModelScope that
 * resets or reloads one piece of app state through an injected repository or service. The URL
 * blacklist repo's flows are exposed as LiveData for the screen to observe. The only mutable state
 * here is the update-enabled flag, which is switched off while a blacklist update request and its
 * cooldown run.
 */
package com.norverex.android.preferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.metadata.BlacklistUrl
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.tip.TipService
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.util.ToastViewModel
import com.norverex.android.notification.NotificationHelper
import com.norverex.android.notification.v2.NotificationRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.Instant

class FragmentDebugViewModelImpl(
    private val application: NorverexApplication,
    private val settingsDataStore: SettingsDataStore,
    private val userPreferences: UserPreferences,
    private val androidNotificationManager: NotificationRepository,
    private val serverNotificationRepo: NewsFeedRepository,
    private val charmRepo: CharmRepo,
    private val tipRepo: TipService,
    private val productRepo: ProductRepository,
    private val urlBlacklistRepo: UrlBlacklistRepo,
) : ViewModel(), PreferenceFragmentView {

    /**
     * asLiveData collects the flow only while the LiveData has active observers; this stream is
     * published as urlBlacklistUpdatedAt.
     */
    private val blacklistEntries = urlBlacklistRepo.validUntil.asLiveData()

    private val blacklistStatus = urlBlacklistRepo.blacklistUrls.asLiveData()

    /**
     * Starts true so the update action is enabled before any request has been made.
     */
    private val urlBlacklistUpdating = MutableLiveData<Boolean>(true)
    /**
     * The callback gets true only after clearContentLanguage returns; if the scope is cancelled
     * first, it is never invoked.
     */
    override fun setCallback(d: ((Boolean) -> Unit)?) {
        viewModelScope.launch {
            settingsDataStore.clearContentLanguage()
            d?.invoke(true)
        }
    }

    override val urlBlacklist: LiveData<List<BlacklistUrl>> = blacklistStatus
    override fun refresh() {
        userPreferences.clearFirstGroupGuideTutorialSeen()
    }

    override fun setAdapter(toastViewModel: ToastViewModel) {
        viewModelScope.launch {
            // A new helper is built on every call from the application and notification
            // repository.
            val announcements = NotificationHelper(application, androidNotificationManager)
            announcements.clearAnnouncements()

            serverNotificationRepo.clearCache()

            // Shown only after both clear calls have returned.
            toastViewModel.showToast("Marked all news unread")
        }
    }

    override fun clearStoreProducts() {
        viewModelScope.launch {
            // Fetch runs before refresh because the calls are sequential in one coroutine.
            productRepo.fetchProducts()
            productRepo.refreshProducts()
        }
    }

    override fun clearRecentTippingCharms() {
        viewModelScope.launch {
            tipRepo.fetchTipInfo()
        }
    }

    override val urlBlacklistUpdateEnabled: LiveData<Boolean> = urlBlacklistUpdating
    /**
     * The delay argument is in milliseconds, so with 5000 the flag stays false for the request
     * time plus five seconds.
     */
    override fun updateUrlBlacklist(d: Long) {
        viewModelScope.launch {
            urlBlacklistUpdating.value = false
            urlBlacklistRepo.requestUpdate()
            delay(d)
            urlBlacklistUpdating.value = true
        }
    }

    override val urlBlacklistUpdatedAt: LiveData<Instant> = blacklistEntries
    override fun clearCharms() {
        viewModelScope.launch {
            charmRepo.clearCharms()
        }
    }
}
