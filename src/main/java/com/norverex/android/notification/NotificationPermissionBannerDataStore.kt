/*
 * Keeps, in a preferences DataStore, the instant before which the notification permission banner
 * stays hidden, and exposes it as a flow. postpone writes the current time plus the snooze
 * duration. getShowAtTime re-emits whenever the key appears, changes or is removed, and reports
 * the epoch when no time is stored.
 */
package com.norverex.android.notification

import androidx.datastore.preferences.core.longPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.util.CoroutineScopeProvider
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class NotificationPermissionBannerDataStore(
    dataStoreWrapperFactory: DataStoreFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val scopeProvider: CoroutineScopeProvider,
) {
    companion object {
        private val bannerPreferenceKey = createInfo(
            "notification_permission_banner",
        )

        private object ShowAtKeyHolder {
            val showAtKey = longPreferencesKey("banner.permission.show_at")
        }
    }

    private val dataStore = dataStoreWrapperFactory.create(bannerPreferenceKey)

    /**
     * transformLatest drops the previous inner flow each time key presence changes, so removing
     * the key switches back to a constant 0.
     */
    fun getShowAtTime(): Flow<Instant> = dataStore.contains(ShowAtKeyHolder.showAtKey)
        .transformLatest { showDateExists ->
            emitAll(
                if (showDateExists) dataStore.observeWithDefault(ShowAtKeyHolder.showAtKey, 0L)
                else flowOf(0L)
            )
        }.map {
            // A null or 0 value maps to the epoch, which is always in the past.
            Instant.ofEpochMilli(it ?: 0L)
        }

    fun postpone() {
        val value = Instant.now().plus(SnoozeDuration.SNOOZE_DURATION)

        // The write is launched and not awaited. Observers see the new time once it is stored,
        // 432,000,000 ms after the current millis.
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(ShowAtKeyHolder.showAtKey, value.toEpochMilli())
        }
    }
}
