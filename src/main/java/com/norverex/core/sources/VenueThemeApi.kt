/*
 * Retrofit service that GETs a theme document from a full URL supplied by the caller, returning
 * the raw body.
 */
package com.norverex.core.sources

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface VenueThemeApi {
    @GET
    fun getTheme(@Url url: String): Call<ResponseBody>
}
