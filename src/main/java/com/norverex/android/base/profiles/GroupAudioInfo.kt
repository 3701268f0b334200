/*
 * Holds an audio profile and count together; either may be null.
 */
package com.norverex.android.base.profiles

data class GroupAudioInfo(
        val profile: GroupAudioProfile?,
        val count: GroupAudioCount?)
