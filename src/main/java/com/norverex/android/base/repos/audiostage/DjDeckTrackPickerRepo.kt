/*
 * Saves a list of DJ deck tracks through a suspending call.
 */
package com.norverex.android.base.repos.audiostage

import com.norverex.android.base.sounds.DjDeckTrack

interface DjDeckTrackPickerRepo {
    suspend fun saveTracks(tracks: List<DjDeckTrack>)
}
