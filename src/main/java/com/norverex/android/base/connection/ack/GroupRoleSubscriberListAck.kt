/*
 * Deserialises a 200 JSON array body into group role subscribers with a Gson instance that has
 * NullableTypeAdapterFactory registered; other codes give null.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.grouprole.GroupRoleSubscriberSDO
import com.norverex.android.base.util.NullableTypeAdapterFactory
import callback.ResponseCallback
import org.json.JSONArray

internal class GroupRoleSubscriberListAck<T : JsonRequest>(request: T, listener: ResponseCallback<List<GroupRoleSubscriberSDO>, T>) : ResponseAck<List<GroupRoleSubscriberSDO>, T>(request, listener) {
    /**
     * Subclassing TypeToken captures the generic list type, so Gson knows the element class rather
     * than seeing only a raw List.
     */
    class GroupRoleSubscriberTypeToken internal constructor() : TypeToken<List<GroupRoleSubscriberSDO?>?>()

    /**
     * A new Gson is built on every call; null is returned both for a JsonParseException, which
     * includes syntax errors, and when Gson itself yields null.
     */
    private fun parseArray(jsonArray: JSONArray): List<GroupRoleSubscriberSDO>? {
        val typeToken = GroupRoleSubscriberTypeToken()
        val type = typeToken.type

        var settings: List<GroupRoleSubscriberSDO>? = null
        try {
            settings = GsonBuilder().registerTypeAdapterFactory(NullableTypeAdapterFactory()).create().fromJson(jsonArray.toString(), type)
        } catch (ignored: JsonParseException) {
        }
        return settings
    }

    /**
     * A non-200 code gives null, the same value as a body that fails to parse.
     */
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<GroupRoleSubscriberSDO>? {
        return if (code == 200) {
            parseArray(jsonBody as JSONArray)
        } else {
            null
        }
    }
}
