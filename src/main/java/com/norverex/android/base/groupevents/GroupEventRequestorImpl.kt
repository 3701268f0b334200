/*
 * Collects requested event ids in a shared buffer and fetches them in batches of up to REQUEST_MAX
 * through GroupEventService, inserting the responses into the database. requestGroupEvent adds a
 * new id under bufferLock and then calls setScheduled on a SchedulingScope built around
 * sendRequestsFromBuffer. That callback drains up to REQUEST_MAX ids, launches one fetch for them,
 * and calls setScheduled again while ids remain.
 */
package com.norverex.android.base.groupevents

import com.norverex.android.base.util.SchedulingScope
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val TAG: String = GroupEventRequestorImpl::class.java.simpleName

// Maximum number of events sent in a single batched request
private const val REQUEST_MAX = 50

internal class GroupEventRequestorImpl(
    private val eventCommands: GroupEventService,
    private val groupEventDatabase: GroupEventDatabase,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : GroupEventRequestor {

    private val bufferLock = Any()
    private val requestBuffer: MutableList<Long> = mutableListOf()
    private val requestBatcher = SchedulingScope(coroutineDispatcher, this::sendRequestsFromBuffer)

    private fun makeBatchedRequest(ids: List<Long>?) {
        if (ids.isNullOrEmpty()) return

        Logger.debug(TAG, "makeBatchedRequest(for ${ids.count()} items)")
        // A GroupEventException is logged and dropped, so the ids in that batch are not put back
        // in the buffer.
        requestBatcher.launch {
            try {
                val events = eventCommands.getEvents(ids)

                groupEventDatabase.getGroupEventDao().insertGroupEventResponses(events)
            } catch (exception: GroupEventException) {
                Logger.error(TAG, "Failed to retrieve group events", exception)
            }
        }
    }

    private fun sendRequestsFromBuffer() {
        val buffer: List<Long>?
        val didSplit: Boolean
        synchronized(bufferLock) {
            // E.g. 120 buffered ids: the first pass sends 50, leaves 70 and reschedules; the next
            // sends 50, leaves 20; the last sends 20 through the clear branch and stops.
            didSplit = requestBuffer.size > REQUEST_MAX
            buffer = if (requestBuffer.size == 0) {
                null
            } else if (didSplit) {
                Logger.debug(TAG, "requestBuffer contains ${requestBuffer.size} items")
                requestBuffer.take(REQUEST_MAX).also { groups ->
                    Logger.debug(TAG, "sending ${groups.size} items")
                    // removeAll works by value, which removes exactly the taken ids because the
                    // buffer never holds duplicates.
                    requestBuffer.removeAll(groups)
                    Logger.debug(TAG, "leaving ${requestBuffer.size} items in requestBuffer")
                }
            } else {
                requestBuffer.toList().also {
                    requestBuffer.clear()
                    Logger.debug(TAG, "cleared requestBuffer ${requestBuffer.size}")
                }
            }
        }

        // Runs outside the lock so launching the fetch never holds bufferLock.
        makeBatchedRequest(buffer)
        if (didSplit) {
            requestBatcher.setScheduled()
        }
    }

    override fun requestGroupEvent(eventId: Long) {
        Logger.debug(TAG, "requestGroupEvent($eventId)")
        var scheduleBatchedSend = false
        synchronized(bufferLock) {
            // An id already waiting is not added again and schedules nothing.
            scheduleBatchedSend = !requestBuffer.contains(eventId) && requestBuffer.add(eventId)
        }
        if (scheduleBatchedSend) {
            requestBatcher.setScheduled()
        }
    }
}
