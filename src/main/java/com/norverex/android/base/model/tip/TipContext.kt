/*
 * Models what a tip is attached to: either a message identified by a numeric id or the single
 * stage context, which carries no id. The nested enum maps each kind to its server string, parse
 * rebuilds a context from JSON, and asJSON writes it back in the same shape.
 */
package com.norverex.android.base.model.tip

import androidx.annotation.Keep
import java.security.InvalidParameterException
import org.json.JSONException
import org.json.JSONObject

@Keep
sealed class TipContext(val type: TipContextType, open val id: Long? = null) {

    enum class TipContextType(val serverValue: String) {
        @com.google.gson.annotations.SerializedName("message")
        MESSAGE("message"),

        @com.google.gson.annotations.SerializedName("stage")
        STAGE("stage");

        companion object {
            fun fromServerValue(serverValue: String) = values().firstOrNull { it.serverValue == serverValue }
        }
    }

    fun asJSON(): JSONObject {
        val json = JSONObject()
        json.put("type", type.serverValue)
        // For the stage singleton id is null, and org.json drops a key whose value is null, so no
        // id key is written.
        json.put("id", id)
        return json
    }

    companion object {

        private const val KEY_TYPE = "type"
        private const val KEY_ID = "id"

        @JvmStatic
        fun fromJSON(json: JSONObject) = parse(json)

        fun parse(json: JSONObject): TipContext {
            // optLong gives 0 when the id key is missing, and the id is ignored for the stage
            // type.
            val id = json.optLong(KEY_ID)
            val serverValueString = json.getString(KEY_TYPE)
            // An unknown type string throws JSONException, so unlike the other parse methods this
            // one never returns null.
            val type = TipContextType.fromServerValue(serverValueString) ?: throw JSONException("Invalid value for $KEY_TYPE: $serverValueString")
            return when(type) {
                TipContextType.STAGE -> TipContextStage
                TipContextType.MESSAGE -> TipContextMessage(id)
            }
        }

        /**
         * Returns a [TipContext] object for the given [TipContextType].
         * If [TipContextType.MESSAGE] then [id] must not be null.
         *
         * @param   type   The type of context.
         * @param   id     The id of the context (this will be ignored if the type is [TipContextType.STAGE]).
         */
        @JvmStatic
        fun of(type: TipContextType, id: Long?) = create(type, id)

        private fun create(type: TipContextType, id: Long?): TipContext {
            return when (type) {
                TipContextType.STAGE -> TipContextStage
                TipContextType.MESSAGE -> {
                    // The message type needs an id, while a stage type ignores whatever id is
                    // passed.
                    if (id == null) {
                        throw InvalidParameterException("id is null")
                    }
                    TipContextMessage(id)
                }
            }
        }
    }
}
