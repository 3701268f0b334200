/*
 * Asks for selected sections of group profiles at version 4 of the request: the body lists the
 * group IDs, the chosen sections as their wire strings, and a subscribe flag that defaults to
 * false.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class GroupProfileRequest2(
        private val idList: Collection<Long>,
        private val entities: Collection<GroupProfileSection>,
        private val subscribe: Boolean = false)
    : JsonRequest(name = "group profile", version = 4) {

    enum class GroupProfileSection(private val text: String) {
        BASE("base"),
        EXTENDED("extended"),
        AUDIO_CONFIG("audioConfig"),
        AUDIO_COUNTS("audioCounts"),
        MESSAGE_CONFIG("messageConfig");

        /**
         * Returns the wire string that the body uses for each section, e.g. AUDIO_CONFIG becomes
         * audioConfig.
         */
        override fun toString(): String {
            return text
        }
    }

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        putOpt("idList", JSONArray(idList))
        putOpt("entities", JSONArray(entities.map { it.toString() }))
        putOpt("subscribe", subscribe)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GroupProfileRequest2

        if (idList != other.idList) return false
        if (name != other.name) return false
        if (entities != other.entities) return false
        if (subscribe != other.subscribe) return false

        return true
    }

    override fun hashCode(): Int {
        // The constant string only shifts the hash; the other values match those compared in
        // equals, so equal requests still hash alike.
        return Objects.hash("RequestGroupProfileVersion4", idList, name, entities, subscribe)
    }

    companion object {

    }
}
