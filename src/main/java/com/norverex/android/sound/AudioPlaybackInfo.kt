/*
 * Immutable value pairing uuid and link strings with a Long timestamp.
 */
package com.norverex.android.sound

data class AudioPlaybackInfo(val uuid: String, val timestamp: Long, val link: String)
