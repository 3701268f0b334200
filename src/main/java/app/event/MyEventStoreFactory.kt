/*
 * Hands out a MY_EVENTS boolean store. The id is ignored, so every call returns a store over the
 * same preferences name.
 */
package app.event

import android.content.Context
import app.preferences.SharedBooleanPreferences

class MyEventStoreFactory(private val appContext: Context) : EventStoreFactory {

    fun clear() {
        storeFor(-1L).clear()
    }

    override fun storeFor(id: Long) = SharedBooleanPreferences(appContext, "MY_EVENTS")

}
