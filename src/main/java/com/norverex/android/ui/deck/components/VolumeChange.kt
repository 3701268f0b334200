/*
 * Seven kinds of volume change: four carry a target volume as newVolume, and three are singletons
 * without a value.
 */
package com.norverex.android.ui.deck.components

sealed class VolumeChange {
    class Louder(val newVolume: Float) : VolumeChange()
    class Quieter(val newVolume: Float) : VolumeChange()
    class Boost(val newVolume: Float) : VolumeChange()
    class Cut(val newVolume: Float) : VolumeChange()
    object Reset : VolumeChange()
    object Mute : VolumeChange()
    object Unmute : VolumeChange()
}
