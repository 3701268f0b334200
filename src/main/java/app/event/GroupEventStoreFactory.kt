/*
 * Gives each group id its own store, and reaches clear through a store built for id -1.
 */
package app.event

import android.content.Context

class GroupEventStoreFactory(private val appContext: Context) : EventStoreFactory {

    fun clear() {
        storeFor(-1).clear()
    }

    override fun storeFor(id: Long) = GroupEventStore(appContext, id)

}
