/*
 * Gson wrapper for a JSON object whose soundEffects array holds the effects.
 */
package com.norverex.android.base.sounds

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SoundEffectsList(
    @SerializedName("soundEffects")
    val soundEffects: List<SoundEffect>
)
