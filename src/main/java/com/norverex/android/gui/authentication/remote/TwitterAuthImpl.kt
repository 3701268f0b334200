package com.norverex.android.gui.authentication.remote

import android.net.Uri
import android.util.Base64
import auth.TwitterAuth
import com.norverex.common.Logger
import okhttp3.ResponseBody
import okio.Buffer
import okio.ByteString
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class TwitterAuthImpl : TwitterAuth {
    private val random = Random()

    override fun requestRequestToken(onSuccess: (TwitterRequestToken) -> Unit, onFailure: () -> Unit) {
        val nonce = generateNonce()
        val timeStamp = TimeUnit.MILLISECONDS.toSeconds(Date().time).toString()
        val signature = signRequestTokenRequest(nonce, timeStamp)
        if (signature == "") {
            onFailure()
        } else {
            Retrofit.Builder()
                .baseUrl("https://api.twitter.com/")
                .build()
                .create(TwitterOAuthApi::class.java)
                .requestToken(
                    "OAuth ${Uri.encode("oauth_callback")}=\"${Uri.encode("https://callback.example")}\"," +
                            "${Uri.encode("oauth_consumer_key")}=\"${Uri.encode("")}\"," +
                            "${Uri.encode("oauth_nonce")}=\"${Uri.encode(nonce)}\"," +
                            "${Uri.encode("oauth_signature")}=\"${Uri.encode(signature)}\"," +
                            "${Uri.encode("oauth_signature_method")}=\"${Uri.encode("HMAC-SHA1")}\"," +
                            "${Uri.encode("oauth_timestamp")}=\"${Uri.encode(timeStamp)}\"," +
                            "${Uri.encode("oauth_version")}=\"${Uri.encode("1.0")}\""
                )
                .enqueue(RequestTokenCallback(onFailure, onSuccess))
        }
    }

    override fun requestAccessToken(verifier: String, token: String,
                                    onSuccess: (TwitterAccessToken) -> Unit,
                                    onFailure: () -> Unit) {
        val nonce = generateNonce()
        val timeStamp = TimeUnit.MILLISECONDS.toSeconds(Date().time).toString()
        val signature = signAccessTokenRequest(nonce, timeStamp, token)
        if (signature == "") {
            onFailure()
        } else {
            Retrofit.Builder()
                .baseUrl("https://api.twitter.com/")
                .build()
                .create(TwitterOAuthApi::class.java)
                .accessToken(
                    "OAuth ${Uri.encode("oauth_consumer_key")}=\"${Uri.encode("")}\"," +
                            "${Uri.encode("oauth_nonce")}=\"${Uri.encode(nonce)}\"," +
                            "${Uri.encode("oauth_signature")}=\"${Uri.encode(signature)}\"," +
                            "${Uri.encode("oauth_signature_method")}=\"${Uri.encode("HMAC-SHA1")}\"," +
                            "${Uri.encode("oauth_timestamp")}=\"${Uri.encode(timeStamp)}\"," +
                            "${Uri.encode("oauth_token")}=\"${Uri.encode(token)}\"," +
                            "${Uri.encode("oauth_version")}=\"${Uri.encode("1.0")}\"",
                    verifier
                )
                .enqueue(AccessTokenCallback(onFailure, onSuccess))
        }
    }

    private fun generateNonce(): String {
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        return ByteString.of(*bytes).base64().replace("", "")
    }

    private fun signRequestTokenRequest(nonce: String, timeStamp: String): String {
        val fields = mapOf(
            "oauth_callback" to "https://callback.example",
            "oauth_consumer_key" to "",
            "oauth_nonce" to nonce,
            "oauth_signature_method" to "HMAC-SHA1",
            "oauth_timestamp" to timeStamp,
            "oauth_version" to "1.0"
        ).map { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
            .joinToString("&")
        val buffer = Buffer()
        val signatureBaseBuffer = buffer
            .writeUtf8("POST")
            .writeUtf8("&")
            .writeUtf8(Uri.encode("https://api.twitter.com/oauth/request_token"))
            .writeUtf8("&")
            .writeUtf8(Uri.encode(fields))
        return try {
            val hmacSha1 = Mac.getInstance("HmacSHA1")
            val encodedSigningKey = "${Uri.encode("")}&"
            val secretKey = SecretKeySpec(encodedSigningKey.toByteArray(), hmacSha1.algorithm)
            hmacSha1.init(secretKey)
            val rawHmac = hmacSha1.doFinal(signatureBaseBuffer.readByteArray())
            ByteString.of(*rawHmac).base64()
        } catch (exception: Exception) {
            Logger.error("TwitterAuthImpl", "Failed to generate signature using HMAC-SHA1", exception)
            ""
        }
    }

    private fun signAccessTokenRequest(nonce: String, timeStamp: String, oauthToken: String): String {
        val fields = mapOf(
            "oauth_consumer_key" to "",
            "oauth_nonce" to nonce,
            "oauth_signature_method" to "HMAC-SHA1",
            "oauth_timestamp" to timeStamp,
            "oauth_token" to oauthToken,
            "oauth_version" to "1.0"
        ).map { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
            .joinToString("&")
        val buffer = Buffer()
        val signatureBaseBuffer = buffer
            .writeUtf8("POST")
            .writeUtf8("&")
            .writeUtf8(Uri.encode("https://api.twitter.com/oauth/access_token"))
            .writeUtf8("&")
            .writeUtf8(Uri.encode(fields))
        return try {
            val hmacSha1 = Mac.getInstance("HmacSHA1")
            val encodedSigningKey = "${Uri.encode("")}&${Uri.encode(oauthToken)}"
            val secretKey = SecretKeySpec(encodedSigningKey.toByteArray(), hmacSha1.algorithm)
            hmacSha1.init(secretKey)
            val rawHmac = hmacSha1.doFinal(signatureBaseBuffer.readByteArray())
            ByteString.of(*rawHmac).base64()
        } catch (exception: Exception) {
            Logger.error("TwitterAuthImpl", "Failed to generate signature using HMAC-SHA1", exception)
            ""
        }
    }

    private class RequestTokenCallback(private val onFailure: () -> Unit,
                                       private val onSuccess: (TwitterRequestToken) -> Unit) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, exception: Throwable) {
            onFailure()
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            if (body != null) {
                val tokens = body.source().readString(Charsets.UTF_8)
                    .split(*charArrayOf())
                    .map {
                        with(it.split(*charArrayOf())) { Pair(get(0), get(1)) }
                    }
                    .toMap()
                val token = tokens["oauth_token"]
                val tokenSecret = tokens["oauth_token_secret"]
                val callbackConfirmed = tokens["oauth_callback_confirmed"]?.toBoolean()
                if (token != null && tokenSecret != null && callbackConfirmed != null) {
                    onSuccess(TwitterRequestToken(token, tokenSecret, callbackConfirmed))
                } else {
                    onFailure()
                }
            } else {
                onFailure()
            }
        }
    }

    private class AccessTokenCallback(private val onFailure: () -> Unit,
                                      private val onSuccess: (TwitterAccessToken) -> Unit) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, exception: Throwable) {
            onFailure()
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            if (body != null) {
                // The whole response body is passed on Base64-encoded
                val token = Base64.encodeToString(
                    body.source().readString(Charsets.UTF_8).toByteArray(Charsets.UTF_8),
                    Base64.DEFAULT
                )
                onSuccess(TwitterAccessToken(token))
            } else {
                onFailure()
            }
        }
    }
}
