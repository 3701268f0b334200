/*
 * Event that carries a target id and a user id.
 */
package com.norverex.android.base.subscriptions

interface SubscriptionEvent {

    val eventTargetId: Long
    val eventUserId: Long

}
