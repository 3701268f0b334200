package com.norverex.android.base.model

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.util.GsonInstantSerializer
import java.time.Instant

@Keep
data class AudioRequester (
    val subscriberId: Long,
    val hash: String,
    val expiresAt: Instant
) {
    companion object {
        /**
         * Builds Gson with an adapter for the Instant field. Returns null instead of throwing when
         * parsing raises JsonSyntaxException.
         */
        fun fromJson(json: String): AudioRequester? {
            return try {
                GsonBuilder()
                    .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
                    .create()
                    .fromJson(json, AudioRequester::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }
}
