/*
 * Turns a JSONObject into a GroupRoleSubscriber by serialising it to a string and mapping that
 * string with a default Gson instance. The result is null when Gson rejects the syntax.
 */
package com.norverex.android.base.subscriptions.grouprole

import com.norverex.common.Logger
import org.json.JSONObject

internal fun JSONObject.toGroupRoleSubscriber(): GroupRoleSubscriber? =
    parseGroupRoleSubscriber()

private fun JSONObject.parseGroupRoleSubscriber(): GroupRoleSubscriber? {
    val jsonString = toString()
    return try {
        // Only JsonSyntaxException is caught and logged with the raw JSON. Any other exception
        // from Gson reaches the caller.
        com.google.gson.GsonBuilder()
            .create()
            .fromJson(jsonString, GroupRoleSubscriber::class.java)
    } catch (exception: com.google.gson.JsonSyntaxException) {
        Logger.error(
            "JSONObject.toGroupRoleSubscriber()",
            "Failed to parse GroupRoleSubscriber from $jsonString",
            exception
        )
        null
    }
}
