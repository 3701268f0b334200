/*
 * Holds one HttpProxyCacheServer built from the application context, turns remote URLs into proxy
 * URLs and logs each mapping.
 */
package com.norverex.android.util

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.norverex.common.Logger

class CachingProxyHelper(applicationContext: Context) {
    private val proxy: HttpProxyCacheServer = HttpProxyCacheServer(applicationContext)

    fun getProxyUrl(url: String?, allowCachedFiles: Boolean): String? {
        // A null url never reaches the proxy and returns null. allowCachedFiles is passed straight
        // to the server's getProxyUrl.
        val proxyUrl = url?.let {
            proxy.getProxyUrl(it, allowCachedFiles)
        }
        Logger.debug(TAG, "url:       $url -> \nproxy url: $proxyUrl")

        return proxyUrl
    }

    companion object {
        private val TAG = CachingProxyHelper::class.java.simpleName
    }
}
