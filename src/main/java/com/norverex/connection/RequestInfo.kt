/*
 * Describes a request by its name and JSON payload; TimeoutAck uses the name in its logs.
 */
package com.norverex.connection

import org.json.JSONObject

interface RequestInfo {
    fun getJSONContent(): JSONObject
    val name: String
}
