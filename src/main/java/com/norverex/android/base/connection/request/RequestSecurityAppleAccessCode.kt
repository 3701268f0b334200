/*
 * Builds the "security ios access code" request, which carries a client id and an authorization
 * code in its JSON body, and compares requests by those two values.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import java.util.Objects
import org.json.JSONObject

class RequestSecurityAppleAccessCode(
    private val clientId: String,
    private val authorizationCode: String,
) : JsonRequest("security ios access code") {
    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("clientId", clientId)
        put("authorizationCode", authorizationCode)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using is means a subclass instance never equals this
        // class, and hashCode hashes the same two fields to stay consistent with equals.
        if (javaClass != other?.javaClass) return false
        other as RequestSecurityAppleAccessCode
        if (clientId != other.clientId) return false
        if (authorizationCode != other.authorizationCode) return false
        return true
    }

    override fun hashCode(): Int = Objects.hash(clientId, authorizationCode)
}
