package com.norverex.android.gui

import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.datastore.AccountDataStore
import com.norverex.android.datastore.ContactDataStore
import com.norverex.android.datastore.GroupDataStore
import kotlinx.coroutines.Dispatchers
import org.robolectric.RuntimeEnvironment

/**
 * The chats, contacts and groups lists' data stores, one of each per process as the app has one: their names
 * are registered process-wide, so the tests share them.
 */
object TabStores {
    val chats by lazy {
        AccountDataStore(PreferenceStoreFactoryImpl(RuntimeEnvironment.getApplication(), Dispatchers.IO), Dispatchers.IO, DefaultCoroutineScopeProvider())
    }
    val contacts by lazy {
        ContactDataStore(PreferenceStoreFactoryImpl(RuntimeEnvironment.getApplication(), Dispatchers.IO), Dispatchers.IO, DefaultCoroutineScopeProvider())
    }
    val groups by lazy {
        GroupDataStore(PreferenceStoreFactoryImpl(RuntimeEnvironment.getApplication(), Dispatchers.IO), Dispatchers.IO, DefaultCoroutineScopeProvider())
    }
}
