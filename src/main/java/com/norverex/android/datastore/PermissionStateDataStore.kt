/*
 * Stores one boolean per permission name in a preferences data store, using the permission string
 * itself as the key. Reads block the calling thread with runBlocking until the store's flow emits
 * its first value. Writes are launched on the provided scope with the IO dispatcher and return at
 * once, so a read made right after a write may not see the new value yet.
 */
package com.norverex.android.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PermissionStateDataStore(
    dataStoreWrapperFactory: DataStoreFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val scopeProvider: CoroutineScopeProvider,
) {

    companion object {
        private val permissionStore = createInfo("permission_monitor")
    }

    private val dataStore = dataStoreWrapperFactory.create(permissionStore)

    fun getPermissionState(permission: String): Boolean {
        val permissionKey = booleanPreferencesKey(permission)
        return runBlocking {
            // A permission that was never stored reads as false, and hasPermissionState is what
            // tells it apart from a stored false.
            return@runBlocking dataStore.observeWithDefault(permissionKey, false).first()
        }
    }

    fun hasPermissionState(permission: String): Boolean {
        return runBlocking {
            val permissionKey = booleanPreferencesKey(permission)
            return@runBlocking dataStore.contains(permissionKey).first()
        }
    }

    fun setPermissionState(permission: String, value: Boolean) {
        val permissionKey = booleanPreferencesKey(permission)
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(permissionKey, value)
        }
    }
}
