/*
 * Resolves a venue's theme in two steps: it looks up the venue's descriptor in the SettingsStore,
 * then downloads that descriptor's theme URI through the Retrofit API. The body is parsed as JSON.
 * The Retrofit callback resumes a suspended coroutine, and any exception from either step is
 * logged and becomes a null result.
 */
package com.norverex.core.sources

import com.norverex.android.base.model.VenueTheme
import com.norverex.common.Logger
import venue.SettingsStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VenueThemeSourceImpl(
    private val venueThemeRetrofit: VenueThemeApi,
    private val venueDescriptorRepository: SettingsStore
) : VenueThemeSource {
    /**
     * Catches every Exception, including descriptor lookup failures and the
     * IllegalArgumentExceptions resumed by the callback, so callers see only a theme or null.
     */
    override suspend fun getVenueTheme(id: Long): VenueTheme? = try {
        fetchTheme(venueDescriptorRepository.getVenueDescriptor(id).venueThemeUri)
    } catch (e: Exception) {
        Logger.error(VenueThemeSourceTag.TAG, "Theme fetch failed", e)
        null
    }

    private suspend fun fetchTheme(themeUri: String) = suspendCoroutine<VenueTheme> { continuation ->
        venueThemeRetrofit.getTheme(themeUri).enqueue(ThemeFetchCallback(continuation, themeUri))
    }

    private class ThemeFetchCallback(
        private val continuation: Continuation<VenueTheme>,
        private val themeUri: String
    ) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            continuation.resumeWithException(IllegalArgumentException("Failed to fetch theme from $themeUri"))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // string() reads the whole body; a missing body gives null, which fails the blank
            // check below.
            val body: String? = response.body()?.string()
            if (!response.isSuccessful || body.isNullOrBlank()) {
                continuation.resumeWithException(IllegalArgumentException("Failed to fetch theme from $themeUri"))
                return
            }

            try {
                continuation.resume(
                    VenueTheme.parse(
                        JSONObject(body.toString())
                    )
                )
            } catch (e: Exception) {
                // JSON syntax errors and theme parse failures both end up with this one message.
                continuation.resumeWithException(IllegalArgumentException("Invalid theme format for $themeUri"))
            }
        }
    }

}
