package com.norverex.android.gui.authentication.remote

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface TwitterOAuthApi {
    @POST("oauth/request_token")
    fun requestToken(@Header("Authorization") authorization: String): Call<ResponseBody>

    @POST("oauth/access_token")
    fun accessToken(@Header("Authorization") authorization: String,
                    @Query("oauth_verifier") verifier: String): Call<ResponseBody>
}
