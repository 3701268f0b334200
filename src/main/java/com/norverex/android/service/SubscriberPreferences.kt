/*
 * Persists a user id and a score in the environment's shared preferences. When nothing is stored,
 * reads fall back to -1 and 0f.
 */
package com.norverex.android.service

import android.content.Context
import com.norverex.android.base.login.MutableLoginIdentity

/**
 * Stores the subscriber id and score in the shared preferences from NorverexEnvironment; writes
 * apply asynchronously.
 */
class SubscriberPreferences(private val context: Context) : MutableLoginIdentity {

    /**
     * Writes the id together with the score in one edit, so both are applied as a unit.
     */
    override fun setScore(userId: Long, score: Float) {
        NorverexEnvironment.getPreferences(context).edit()
            .putLong(KEY_SUBSCRIBER_ID, userId)
            .putFloat(KEY_SUBSCRIBER_REP, score)
            .apply()
    }

    /**
     * Replaces only the id; any previously stored score stays as it was.
     */
    override fun setUserId(userId: Long) {
        NorverexEnvironment.getPreferences(context).edit()
            .putLong(KEY_SUBSCRIBER_ID, userId).apply()
    }

    override val userId: Long get() {
        return NorverexEnvironment.getPreferences(context).getLong(KEY_SUBSCRIBER_ID, -1)
    }

    override val score: Float get() {
        return NorverexEnvironment.getPreferences(context).getFloat(KEY_SUBSCRIBER_REP, 0f)
    }

    companion object {
        private const val KEY_SUBSCRIBER_ID = "KEY_SUBSCRIBER_ID"
        private const val KEY_SUBSCRIBER_REP = "KEY_SUBSCRIBER_REP"
    }
}
