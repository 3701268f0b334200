/*
 * Declares a suspending lookup of one subscriber's profile by id.
 */
package com.norverex.android.base.model.wolfstars

interface SubscriberProfileRepo {
    suspend fun fetchProfile(subscriberId: Long): SubscriberProfileWolfstarEntry
}
