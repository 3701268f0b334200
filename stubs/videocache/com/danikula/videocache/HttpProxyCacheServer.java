package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the AndroidVideoCache library's caching proxy (com.danikula:videocache), which no
 * registry serves. Written from its one caller (CachingProxyHelper): it runs no local proxy and
 * caches nothing, so a media URL is played from its source as given.
 */
public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The address to play {@code url} from: here the URL itself, as no cache stands between. */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        return url;
    }
}
