package app.auth.cognito

import org.json.JSONObject

/**
 * The information contained for a single Cognito Identity token, needed to integrate with AWS
 *
 * @param identity (optional) The identity of the user within the Identity Pool
 * @param token the token that's used to provide access to AWS
 */
data class CognitoToken(
    val identity: String?,
    val token: String?
) {
    /**
     * Each field is read with H only when p returns false for its key; otherwise that field stays
     * null.
     */
    constructor(jsonObject: JSONObject) : this(
        identity = if (jsonObject.isNull("identity")) null else jsonObject.getString("identity"),
        token = if (!jsonObject.isNull("token")) jsonObject.getString("token") else null
    )

    override fun toString(): String {
        return "NorverexAWSCognitoIdentityToken(identity=$identity, token=$token)"
    }
}
