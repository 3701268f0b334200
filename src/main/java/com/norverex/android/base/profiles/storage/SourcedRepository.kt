package com.norverex.android.base.profiles.storage

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

public open class SourcedRepository<Data : Any>
    public constructor(vararg repoSources: PresenceStore<Data>) : CachingRepository<Data>(repoSources) {

    private val sources: Array<out PresenceStore<Data>> = repoSources

    /**
     * One callback per fetch. Each source must call onComplete so the query advances.
     */
    private inner class SourceCallback
        (
        // Increment when calling `tryNextSource`.
        private val index: Ref.IntRef,
        private val id: Long,
        private val forceUpdate: Boolean,
        private val liveData: ResourceLiveData<Data>
    )
        : DataCallback<Data> {

        // Ensure that only the first successful value is used and don't retrieve values we don't
        // require. Particularly relevant for forceUpdate.
        private val delivered: AtomicBoolean = AtomicBoolean(false)

        override fun onData(data: Any?) {
            // Only the first onData call is dispatched. Later calls, and any after all sources
            // ran, are ignored.
            if (!delivered.getAndSet(true)) {
                // Provide the data to the sources queried before this one.
                for (source in sources.slice((index.element - 2) downTo 0)) source.put(id, data as Data?)
            }
        }

        // Advances to the next source unless data was already delivered.
        override fun onComplete() {
            this.tryNextSource()
        }

        /**
         * First attempt next source in the sequence or mark the initial value as the best we
         * can offer if all else fails.
         */
        fun tryNextSource() {
            // After the last source completes, delivered is set so that late onData calls are
            // dropped.
            if (index.element < sources.size) {
                // Stop if data has already been delivered.
                if (!delivered.get()) {
                    // With forceUpdate, each source's entry is evicted just before that source is
                    // fetched.
                    if (forceUpdate) sources[index.element].release(id)

                    // Initiate the next layer's callback.
                    sources[index.element++].load(id, liveData, this)
                }
            } else {
                // Protect from double-publication.
                delivered.set(true)
            }
        }
    }

    /**
     * Query the sources in order until one of them delivers data.
     */
    override fun fetch(id: Long, liveData: ResourceLiveData<Data>, forceUpdate: Boolean) {
        // Starts at 0 and, during a fetch, points one past the source being queried.
        val index = Ref.IntRef()

        val callback = SourceCallback(index, id, forceUpdate, liveData)

        // Start with the first source.
        if (forceUpdate) sources[index.element].release(id)
        sources[index.element++].load(id, liveData, callback)
    }

    /**
     * Pass data for the given id to the sources.
     */
    protected fun dispatchToSources(id: Long, data: Any?) {
        for (source in sources) source.put(id, data as Data?)
    }
}
