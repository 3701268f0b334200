/*
 * Builds a fresh CacheDataSource on each createDataSource call. Reads are served from the shared
 * SimpleCache, misses are fetched over HTTP with the app's user agent, and fetched data is written
 * back through a CacheDataSink. The cache, upstream factory and event listener are created once
 * per factory and shared by every source it makes. Cache-ignored and cached-bytes events are
 * logged at debug level.
 */
package com.norverex.android.gui.pages

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.norverex.android.NorverexApplication
import com.norverex.common.Logger

/**
 * A DataSource.Factory which builds a CacheDataSource with the given [SimpleCache]
 * @see CacheDataSource
 */
class SimpleCacheDataSourceFactory(application: NorverexApplication, private val simpleCache: SimpleCache) : DataSource.Factory {
    /**
     * The package name stands in as the application name within the generated user agent string.
     */
    private val userAgent = Util.getUserAgent(application, application.packageName)
    private val upstreamFactory = DefaultDataSourceFactory(application, DefaultHttpDataSource.Factory().setUserAgent(userAgent))
    private val cacheEventListener = CacheEventLogger()
    /**
     * The sink's fragment size is 5 × 1024 × 1024 = 5,242,880 bytes. The flags make a read wait
     * while the cached span is locked by another reader, and bypass the cache once a cache error
     * occurs.
     */
    override fun createDataSource(): DataSource = CacheDataSource(
        simpleCache,
        upstreamFactory.createDataSource(),
        FileDataSource(),
        CacheDataSink(simpleCache, 5L * 1024 * 1024),
        CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
        cacheEventListener
    )

    class CacheEventLogger : CacheDataSource.EventListener {
        override fun onCacheIgnored(reason: Int) {
            // Any reason code other than the two matched here is logged as "Unknown".
            val reasonText = when (reason) {
                CacheDataSource.CACHE_IGNORED_REASON_ERROR -> "Cache related error"
                CacheDataSource.CACHE_IGNORED_REASON_UNSET_LENGTH -> "Cache request unset length"
                else -> "Unknown"
            }
            Logger.debug(TAG, "Cache ignored, reason: $reasonText")
        }

        override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
            Logger.debug(TAG, "Video cache bytes read. Cache size bytes: $cacheSizeBytes, cached bytes read: $cachedBytesRead")
        }

        private companion object {
            private const val TAG = "CacheDataSourceFactory"
        }
    }
}
