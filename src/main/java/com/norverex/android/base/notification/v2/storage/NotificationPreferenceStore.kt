package com.norverex.android.base.notification.v2.storage

import androidx.datastore.preferences.core.booleanPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo

/**
 * Wraps a data store created under the fixed android_notification info. Its inner helper removes
 * the last_feature_flag_value boolean entry.
 */
class NotificationPreferenceStore(dataStoreWrapperFactory: DataStoreFactory) {

    private val dataStoreWrapper = dataStoreWrapperFactory.create(dataStoreKey)

    /**
     * Declared inner so it can reach the outer instance's data store wrapper; it can only be
     * created from a NotificationPreferenceStore instance.
     */
    inner class FeatureFlagClearer {
        suspend fun clearLastFeatureFlagValue() {
            dataStoreWrapper.remove(booleanPreferencesKey("last_feature_flag_value"))
        }
    }

    companion object {
        private val dataStoreKey = createInfo("android_notification")
    }
}
