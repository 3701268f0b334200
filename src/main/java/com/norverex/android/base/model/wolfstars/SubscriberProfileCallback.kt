/*
 * Bridges a ResponseCallback for a profile batch request to a coroutine Continuation. A successful
 * response whose first batch record has code 200 and non-null data resumes the continuation with
 * that entry. Any other outcome resumes it with a GroupEventException that names the subscriber id
 * and carries the server response.
 */
package com.norverex.android.base.model.wolfstars

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.WolfstarProfileRequest
import com.norverex.android.base.connection.request.batch.BatchResponseObject
import com.norverex.android.base.groupevents.GroupEventException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SubscriberProfileCallback(
    private val continuation: Continuation<SubscriberProfileWolfstarEntry>,
    private val subscriberId: Long
) : ResponseCallback<List<BatchResponseObject<SubscriberProfileWolfstarEntry>>, WolfstarProfileRequest> {

    override fun onResponse(response: ServerResponse<List<BatchResponseObject<SubscriberProfileWolfstarEntry>>>, request: WolfstarProfileRequest) {
        if (response.isSuccess) {
            // The data is cast to a nullable list of nullable records, so both the list and each
            // record can be checked for null.
            val batchResponses = response.data as List<BatchResponseObject<*>?>?
            if (batchResponses != null) {
                // Only the first record is read; an empty list would throw here instead of
                // reaching fail.
                val record = batchResponses[0]
                if (record != null) {
                    if (record.code == 200 && record.data != null) {
                        val wolfstarEntry = record.data as SubscriberProfileWolfstarEntry
                        // The entry is copied field by field into a new instance before resuming.
                        continuation.resume(
                            SubscriberProfileWolfstarEntry(
                                wolfstarEntry.subscriberId,
                                wolfstarEntry.shows,
                                wolfstarEntry.maxListeners,
                                wolfstarEntry.totalListeners,
                                wolfstarEntry.talentList
                            )
                        )
                    } else {
                        fail(response)
                    }
                } else {
                    fail(response)
                }
            } else {
                fail(response)
            }
        } else {
            fail(response)
        }
    }

    /**
     * Each branch of onResponse calls either resume or fail exactly once, so the continuation is
     * resumed only once per response.
     */
    private fun fail(response: ServerResponse<*>) = continuation.resumeWithException(
        GroupEventException("Failed to get Wolfstar Profile for subscriberId: $subscriberId", response)
    )
}
