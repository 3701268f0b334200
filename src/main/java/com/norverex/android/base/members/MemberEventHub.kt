/*
 * Publishes membership events (joins, leaves, kicks and bans) as four separate streams of user
 * ids. Senders call the notify methods, and observers collect the matching read-only flow, so one
 * hub acts as both sink and source.
 */
package com.norverex.android.base.members

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class MemberEventHub : MemberEventSink, MemberEventSource {

    /**
     * With one extra slot and DROP_OLDEST, tryEmit never suspends or fails: a slow collector loses
     * older ids instead of blocking the sender, and with no collectors the id is simply discarded.
     */
    private val joinedEvents = MutableSharedFlow<Long>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val joinedFlow = joinedEvents.asSharedFlow()

    private val bannedEvents = MutableSharedFlow<Long>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val bannedFlow = bannedEvents.asSharedFlow()

    private val leftEvents = MutableSharedFlow<Long>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val leftFlow = leftEvents.asSharedFlow()

    private val kickedEvents = MutableSharedFlow<Long>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val kickedFlow = kickedEvents.asSharedFlow()

    override fun notifyJoined(userId: Long) {
        joinedEvents.tryEmit(userId)
    }

    override fun notifyLeft(userId: Long) {
        leftEvents.tryEmit(userId)
    }

    override fun notifyKicked(userId: Long) {
        kickedEvents.tryEmit(userId)
    }

    override fun notifyBanned(userId: Long) {
        bannedEvents.tryEmit(userId)
    }

}
