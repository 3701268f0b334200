package com.norverex.android.base.connection.ack

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.util.GsonInstantSerializer
import java.time.Instant

@Keep
data class GroupAudioRequestAddResponse(val expiresAt: Instant) {

    companion object {
        /**
         * Returns null instead of throwing when parsing fails with JsonSyntaxException. A new Gson with the
         * Instant adapter is built on every call.
         */
        fun fromJson(json: String): GroupAudioRequestAddResponse? = try {
            GsonBuilder()
                .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
                .create()
                .fromJson(json, GroupAudioRequestAddResponse::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
