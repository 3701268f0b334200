/*
 * Declares what an audio slot's view model offers: an integer id, LiveData streams for the slot's
 * state, occupier, reservation, look and button visibility, and three operations. Observers read
 * the streams, applyEntertainerTheme passes a theme in, and onClick and release take no arguments.
 * What each stream holds and what each operation does is left to implementations.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.EntertainerTheme

interface AudioSlotViewModel {


    /**
     * Plain Int rather than LiveData, so observers get no notice if it changes.
     */
    val id: Int

    val slotEnabled:      LiveData<Boolean>

    fun applyEntertainerTheme(entertainerTheme: EntertainerTheme)
    /**
     * Declared with a non-nullable element type, unlike reservedForId and broadcastStartTime.
     */
    val occupierId: LiveData<Long>

    val visuallyMuted: LiveData<Boolean>
    val muted: LiveData<Boolean>
    val broadcasting: LiveData<Boolean>
    val occupied: LiveData<Boolean>
    val reserved: LiveData<Boolean>
    val occupierNickname: LiveData<String>
    val occupierAvatarUrl: LiveData<String>
    val speaking: LiveData<Boolean>
    val locked: LiveData<Boolean>
    val ownSlot: LiveData<Boolean>
    val canModerate: LiveData<Boolean>
    val reservedForId: LiveData<Long?>
    val showMuteButton: LiveData<Boolean>
    val showKickButton: LiveData<Boolean>
    val loading: LiveData<Boolean>
    val reservedForNickname: LiveData<String>
    val broadcastStartTime: LiveData<Long?>
    /**
     * A nullable Boolean, so observers can see three states: true, false or null.
     */
    val connected: LiveData<Boolean?>
    val showJoinButton: LiveData<Boolean>

    /** The slot's look for its state, which the chat screen lays its slot views out again on. */
    val slotTheme: LiveData<StatefulSlotTheme>

    // The seat (AudioSlotItemBindingImpl) draws the slot's states, its occupier and its place in the venue theme.
    val openState: LiveData<StatefulSlotTheme>
    /**
     * Like openState, each of these streams carries a StatefulSlotTheme, one stream per slot
     * condition.
     */
    val lockedState: LiveData<StatefulSlotTheme>
    val occupiedState: LiveData<StatefulSlotTheme>
    val reservedState: LiveData<StatefulSlotTheme>
    val broadcastState: LiveData<StatefulSlotTheme>
    val mutedState: LiveData<StatefulSlotTheme>
    val audioLevel: LiveData<Float>
    val occupierProfile: LiveData<UserInfo?>
    val avatarInfo: LiveData<ReservedUserInfo?>
    val reservedLabelVisible: LiveData<Boolean>
    val charm: LiveData<Charm?>
    val elevation: LiveData<Int>
    val avatarRatio: LiveData<Float>
    val micImageSource: LiveData<String?>
    val overlayImageSource: LiveData<String?>

    fun onClick()

    fun release()
}
