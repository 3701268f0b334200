/*
 * Builds a "security account verify" request whose body carries an email and a password. Equality
 * is defined by hand because it is not a data class.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class RequestSecurityAccountVerify(
    private val email: String,
    private val password: String
) : JsonRequest(
    "security account verify"
) {
    override fun getRequestBody(): JSONObject {
        return JSONObject()
            .put("email", email)
            .put("password", password)
    }

    /**
     * Two requests are equal when both email and password match, and hashCode uses the same pair.
     * This keeps equal requests interchangeable wherever requests are compared or hashed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestSecurityAccountVerify

        if (email != other.email) return false
        if (password != other.password) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(email, password)
}
