package com.norverex.android.base.connection.ack

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.r_2
import com.norverex.android.base.util.GsonInstantSerializer
import java.time.Instant

@Keep
data class GroupAudioRequestAddResponse(val expiresAt: Instant) {

    companion object {
        /**
         * Returns null instead of throwing when parsing fails with r_2. A new Gson with the
         * Instant adapter is built on every call.
         */
        fun fromJson(json: String): GroupAudioRequestAddResponse? = try {
            GsonBuilder()
                .e(Instant::class.java, GsonInstantSerializer())
                .create()
                .fromJson(json, GroupAudioRequestAddResponse::class.java)
        } catch (e: r_2) {
            null
        }
    }
}
