/*
 * Connection states a slot can carry; GroupAudioSlot defaults its state to null.
 */
package com.norverex.android.base.profiles

enum class GroupAudioSlotState {
    PENDING,
    CONNECTED,
    DISCONNECTED
}
