/*
 * Wraps one subscriber id in a list, passing true and the subscribe flag.
 */
package com.norverex.android.base.connection.request

internal class RequestSubscriberSubscribe(
    val subscriberId: Long, subscribe: Boolean
) : SubscriberProfileRequest(listOf(subscriberId), true, subscribe)
