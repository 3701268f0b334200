/*
 * Models a server reply with a code, an optional subCode, message, headers and payload. Codes are
 * classified through the StatusCodes companion. The flags and the ResponseCode are set once, at
 * construction.
 */
package com.norverex.android.base.connection

import org.json.JSONObject

data class ServerResponse<T>(
    val code: Int,
    val subCode: Int? = null,
    val message: String? = null,
    val headers: JSONObject? = null,
    val data: T? = null,
) {
    constructor(code: Int, subCode: Int?, message: String?) : this(code, subCode, message, null, null)
    constructor(code: Int, data: T?) : this(code, null, null, null, data)

    /** @see StatusCodes */
    val isSuccess: Boolean = StatusCodes.isSuccess(code)
    /**
     * Any code outside 200 to 299 is an error, including 304.
     */
    val isError: Boolean = !isSuccess

    val isNotModified: Boolean = StatusCodes.isNotModified(code)
    val isNotFound: Boolean = StatusCodes.isNotFound(code)

    val responseCode: ResponseCode = ResponseCode(code = code, subCode = subCode)

    /**
     * Success prints only the code, as in success (200). Errors add the subCode and message when
     * present, as in error (404), message: gone.
     */
    override fun toString(): String {
        return if (isSuccess) {
            "success ($code)"
        } else {
            val subCodePart = if (subCode == null) "" else ", subCode: $subCode"
            val messagePart = if (message == null) "" else ", message: $message"
            "error ($code)$subCodePart$messagePart"
        }
    }

    object CacheControlPatterns {
        /**
         * Matches max-age case-insensitively, with optional spaces around the equals sign. Group 1
         * holds the digits, for example 60 from max-age = 60.
         */
        val maxAgeRegex = Regex("max-age\\s*=\\s*([0-9]+)", RegexOption.IGNORE_CASE)
    }

    companion object StatusCodes {
        fun isSuccess(code: Int): Boolean {
            return code in 200..299
        }

        fun isError(code: Int): Boolean {
            return !isSuccess(code = code)
        }

        fun isNotModified(code: Int): Boolean {
            return code == 304
        }

        fun isNotFound(code: Int): Boolean {
            return code == 404
        }

        @JvmStatic
        fun isSuccessCode(code: Int): Boolean {
            return isSuccess(code = code)
        }
    }
}
