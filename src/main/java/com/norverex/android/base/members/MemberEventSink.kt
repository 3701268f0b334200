/*
 * Receives membership changes by user id, one method per kind.
 */
package com.norverex.android.base.members

interface MemberEventSink {
    fun notifyJoined(userId: Long)
    fun notifyLeft(userId: Long)
    fun notifyKicked(userId: Long)
    fun notifyBanned(userId: Long)
}
