package com.norverex.android.gui

import com.norverex.android.NorverexApplication
import com.norverex.android.datastore.AccountDataStore
import com.norverex.android.datastore.ContactDataStore
import com.norverex.android.datastore.GroupDataStore
import com.norverex.android.datastore.PermissionStateDataStore
import com.norverex.android.datastore.StageDataStore
import org.robolectric.RuntimeEnvironment

/**
 * The data stores of the application's graph, one of each per process as the app has one: their names are
 * registered process-wide and a second store on the same file is refused, so the tests take the graph's.
 */
object TabStores {
    val chats get() = graph<AccountDataStore>("accountDataStore")
    val contacts get() = graph<ContactDataStore>("contactDataStore")
    val groups get() = graph<GroupDataStore>("groupDataStore")
    val stage get() = graph<StageDataStore>("messageDataStore")
    /** The notification permission manager's store (the application's `mediaCache`). */
    val permissions get() = graph<Any>("mediaCache").let {
        it.javaClass.getDeclaredField("dataStore").apply { isAccessible = true }.get(it) as PermissionStateDataStore
    }

    /** A member that the graph injected into the application (its fields are its package's). */
    @Suppress("UNCHECKED_CAST")
    fun <T> graph(field: String) = NorverexApplication::class.java.getDeclaredField(field)
        .apply { isAccessible = true }.get(RuntimeEnvironment.getApplication()) as T
}
