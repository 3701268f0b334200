package com.norverex.android.base.profiles.storage

/**
 * Callback to relay information from a [SourceBase] to it's parent [CachingRepository].
 */
public interface DataCallback<Data> {
    /**
     * SourcedRepository dispatches only the first call per fetch; onComplete then moves on to the
     * next source.
     */
    public fun onData(data: Any?)
    public fun onComplete()
}
