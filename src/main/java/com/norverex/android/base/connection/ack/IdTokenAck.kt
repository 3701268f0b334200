/*
 * Pulls the id_token string out of a 200 JSON object response.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestSecurityAppleAccessCode as SecurityAppleAccessCodeRequest
import callback.ResponseCallback
import org.json.JSONObject

class IdTokenAck(
    request: SecurityAppleAccessCodeRequest,
    listener: ResponseCallback<String, SecurityAppleAccessCodeRequest>
) : ResponseAck<String, SecurityAppleAccessCodeRequest>(request, listener) {

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): String? {
        // Never returns null: a non-200 code, a body that isn't a JSON object, or a missing
        // id_token key all give an empty string.
        return if (code == 200) (jsonBody as? JSONObject)?.optString("id_token") ?: "" else ""
    }

}
