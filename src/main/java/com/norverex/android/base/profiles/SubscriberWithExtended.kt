/*
 * Pairs a subscriber with its optional extended data and gives the pair value equality and hashing
 * over both fields.
 */
package com.norverex.android.base.profiles

class SubscriberWithExtended(val subscriber: Subscriber, val extended: Subscriber.Extended?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriberWithExtended) return false

        if (subscriber != other.subscriber) return false
        if (extended != other.extended) return false

        return true
    }

    override fun hashCode(): Int {
        var result = subscriber.hashCode()
        // A null extended contributes 0, so two pairs that are equal under equals also hash alike.
        result = 31 * result + (extended?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "SubscriberWithExtended(subscriber=$subscriber, extended=$extended)"
}
