/*
 * Represents a login outcome as either Success, holding the user's id, optional hash and username,
 * nickname, new-user flag and last-seen time, or Failure, holding an HTTP code and optional
 * sub-code, message and expiry. Gson converts Success to and from JSON, with username stored under
 * the key email.
 */
package com.norverex.android.base.login

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.util.Date

sealed class LoginResult {
    data class Success(
        val id: Long,
        val hash: String?,
        @SerializedName("email")
        val username: String?,
        val nickname: String,
        val isNew: Boolean,
        val loginType: String?,
        val lastSeenTimestamp: Long
    ) : LoginResult() {

        companion object {
            @JvmStatic
            fun toJson(loginResult: LoginResult): String = Gson().toJson(loginResult)
            @JvmStatic
            fun fromJson(json: String): Success = Gson().fromJson(json, Success::class.java)

            @JvmStatic
            fun generaterFromUserId(id: Long): Success {
                return Success(
                    id = id,
                    hash = null,
                    username = null,
                    nickname = "",
                    isNew = false,
                    loginType = null,
                    lastSeenTimestamp = Instant.now().toEpochMilli()
                )
            }
        }
    }

    data class Failure(
        val httpCode: Int,
        val subCode: Int? = null,
        val message: String? = null,
        val expiry: Date? = null
    ) : LoginResult()
}
