/*
 * Declares a Retrofit HEAD call whose full target URL is passed in on each call.
 */
package com.norverex.core.model.message

import retrofit2.Call
import retrofit2.http.HEAD
import retrofit2.http.Url

internal interface HeadRequestApi {
    @HEAD
    fun headRequest(@Url url: String): Call<Void>
}
