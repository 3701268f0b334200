package com.norverex.android.firstgroup.presentation

import com.google.common.cache.CacheBuilder
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.TimeUnit

abstract class CachingTickListener : TickListener {

    /*
    Map view of a small, size-limited cache whose entries expire after 30 seconds
     */
    protected fun getCache(): ConcurrentMap<Any, Any> {
        return CacheBuilder.newBuilder().maximumSize(20).expireAfterWrite(30_000L, TimeUnit.MILLISECONDS).build<Any, Any>().asMap()
    }
}
