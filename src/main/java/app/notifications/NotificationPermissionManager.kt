package app.notifications

import android.Manifest
import android.app.Application
import androidx.core.app.NotificationManagerCompat
import app.analytics.InfoSheetCallbacks
import com.norverex.android.datastore.PermissionStateDataStore

/*
   Keeps the stored notification permission in sync with the system setting.
   When the system permission differs from the stored value, the new value is stored and relayed to analytics.
*/
class NotificationPermissionManager(
    private val analytics: InfoSheetCallbacks,
    private val application: Application,
    private val dataStore: PermissionStateDataStore,
): ClientService {

    /**
     * Backed by the data store on every access; nothing is cached here.
     */
    private var hasPermission: Boolean
        get() = dataStore.getPermissionState(Manifest.permission.POST_NOTIFICATIONS)
        set(value) =
            dataStore.setPermissionState(Manifest.permission.POST_NOTIFICATIONS, value)

    /**
     * Seeds the store only on first use, so the first syncWithSystem has a stored baseline to
     * compare against.
     */
    init {
        if (!dataStore.hasPermissionState(Manifest.permission.POST_NOTIFICATIONS)) {
            storeSystemPermission()
        }
    }

    override fun syncWithSystem() {
        val systemPermission = NotificationManagerCompat.from(application).areNotificationsEnabled()

        // Analytics is told only when the value changes, not on every sync.
        if (systemPermission != hasPermission) {
            hasPermission = systemPermission
            analytics.setVisible(systemPermission)
        }
    }

    override fun storeSystemPermission() {
        hasPermission = NotificationManagerCompat.from(application).areNotificationsEnabled()
    }
}
