/*
 * Adds setters for the user id and for a user's score.
 */
package com.norverex.android.base.login

interface MutableLoginIdentity : LoginIdentity {
    fun setUserId(userId: Long)
    fun setScore(userId: Long, score: Float)
}
