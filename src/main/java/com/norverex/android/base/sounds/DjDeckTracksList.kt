/*
 * Gson wrapper for a JSON object whose DjDeckTracks array holds the tracks.
 */
package com.norverex.android.base.sounds

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DjDeckTracksList(
    @SerializedName("DjDeckTracks")
    val djDeckTracks: List<DjDeckTrack>
)
