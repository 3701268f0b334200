/*
 * Reads the welcome JSON object into four nullable values: the logged-in user's id and email and
 * the avatar and MMS upload endpoints. fromJson turns the JSONObject back into text and lets Gson
 * map it onto private payload classes, which carry @Keep so their field names survive code
 * shrinking and still match the JSON keys.
 */
package com.norverex.android.base.connection

import androidx.annotation.Keep
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Private constructor: instances come only from fromJson.
 */
class WelcomeMessageBody private constructor(

    val loggedInUserId: Long?,

    val loggedInUserEmail: String?,

    val avatarEndpoint: String?,

    val mmsUploadEndpoint: String?
) {

    @Keep
    private data class WelcomeMessagePayload(
        val loggedInUser: UserInfo? = null,
        val endpointConfig: EndpointConfig? = null
    )

    @Keep
    private data class EndpointConfig(
        val avatarEndpoint: String? = null,
        val mmsUploadEndpoint: String? = null
    )

    @Keep
    private data class UserInfo(
        val id: Long? = 0L,
        val email: String? = null
    )

    companion object {
        @JvmStatic
        fun fromJson(welcomeJSON: JSONObject): WelcomeMessageBody? {
            val gson = Gson()
            val messagePayload = gson.fromJson(
                welcomeJSON.toString(),
                WelcomeMessagePayload::class.java)

            messagePayload?.let {
                // A missing loggedInUser or endpointConfig object leaves the related fields null
                // instead of failing.
                return WelcomeMessageBody(
                    it.loggedInUser?.id,
                    it.loggedInUser?.email,
                    it.endpointConfig?.avatarEndpoint,
                    it.endpointConfig?.mmsUploadEndpoint
                )
            }
            return null
        }
    }
}
