/*
 * Finds a URL's content type, length and expiry through an HTTP HEAD request, so that concurrent
 * callers share one in-flight request per URL. jobCache keeps a CacheItem per URL. The launched
 * job fills in its info and clears its job, while callers wait on the job and then call again to
 * read the result. requestTimes remembers the 200 most recently requested URLs and is used to trim
 * jobCache once it grows past 200 entries.
 */
package com.norverex.core.model.message

import android.content.Context
import android.util.LruCache
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.base.util.CoroutineScopeProvider
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import okhttp3.Headers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class MessagePreviewService(
    private val context: Context,
    private val groupRepo: GroupRepo,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun fetchGroup(groupId: Long) = groupRepo.fetchProfile(groupId)

    private val headApi = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .build()
        .create(HeadRequestApi::class.java)

    private val jobCache = ConcurrentHashMap<String, CacheItem>()
    private val requestTimes = LruCache<String, Instant>(200)

    /**
     * Used when the request fails. It expires after 15 minutes, so a failed URL is retried far
     * sooner than the 8 hours a success lasts.
     */
    private fun createFallbackInfo(): MessagePreviewUrlInfo {
        val now = Instant.now()
        return MessagePreviewUrlInfo(
            contentType = null,
            contentLength = 0,
            expires = now.plus(15, ChronoUnit.MINUTES)
        )
    }

    private fun infoFromHeaders(headers: Headers): MessagePreviewUrlInfo {
        val contentType = headers["content-type"]
        // A missing or non-numeric header gives 0. For example, " 1024 " trims to 1024, while
        // "abc" gives 0.
        val contentLength = headers["content-length"]?.trim()?.toIntOrNull() ?: 0

        val now = Instant.now()
        return MessagePreviewUrlInfo(
            contentType = contentType,
            contentLength = contentLength,
            expires = now.plus(8, ChronoUnit.HOURS)
        )
    }

    suspend fun getUrlInfo(url: String): MessagePreviewUrlInfo? {
        requestTimes.put(url, Instant.now())
        // computeIfAbsent is atomic, so only one job is launched per URL even when callers race.
        val cache = jobCache.computeIfAbsent(url) {
            val job = scopeProvider.scope.launch(ioDispatcher) {
                // Any HTTP response, even an error status, is read from its headers. Only a
                // transport failure gives the fallback, so the job always ends with some info.
                val info = suspendCoroutine<MessagePreviewUrlInfo> { continuation ->
                    val call = headApi.headRequest(url)
                    call.enqueue(object : Callback<Void> {
                        override fun onResponse(call: Call<Void>, response: Response<Void>) {
                            continuation.resume(infoFromHeaders(response.headers()))
                        }

                        override fun onFailure(call: Call<Void>, t: Throwable) {
                            continuation.resume(createFallbackInfo())
                        }
                    })
                }
                // If the entry was removed in the meantime, for example by another job's trim, no
                // entry is re-added.
                jobCache.computeIfPresent(url) { _, cacheItem ->
                    cacheItem.copy(info = info, job = null)
                }

                if (jobCache.size > 200) {
                    // Drops entries for URLs that are no longer among the 200 most recently
                    // requested.
                    jobCache.keys.retainAll(requestTimes.snapshot().keys)
                }
            }
            CacheItem(info = null, job = job)
        }

        val info = cache.info
        // Fresh info is returned at once. Otherwise, an entry with no job is evicted and fetched
        // again, and a pending job is awaited before reading again.
        return if (info != null && info.expires.isAfter(Instant.now())) {
            info
        } else {
            val job = cache.job
            if (job == null) {
                jobCache.remove(url)
                getUrlInfo(url)
            } else {
                job.join()
                getUrlInfo(url)
            }
        }
    }
}
