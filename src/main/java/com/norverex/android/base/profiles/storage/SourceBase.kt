package com.norverex.android.base.profiles.storage

/**
 * Marker for cache layer sources used by [CachingRepository].
 */
public interface SourceBase<Data>
