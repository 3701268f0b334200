/*
 * Defines the value types passed between ETag-aware fetchers and repositories. ETagData pairs a
 * payload with its ETag and optional expiry instant, and ETagFetchResult tags each fetch outcome
 * with its key. Only success and stale results carry data, while not-found and error results carry
 * an empty ETag. createData is the only way to build the private default payload holder, and clear
 * has no default, so every implementer must supply it.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import java.time.Instant

interface ETagFetcher<Key, Data> {
    /** No source implements it: the chain reads through [DataSource.load] and [ETagRepoMutable.get]. */
    suspend fun fetch(): ETagData<Data> = throw UnsupportedOperationException()

    suspend fun clear()

    /**
     * Equality and hash cover all three fields, so the same payload with a different validUntil
     * counts as a different value.
     */
    private data class DefaultETagData<Data : Any>(
        override val eTag: ETag,
        override val validUntil: Instant?,
        override val data: Data,
    ) : ETagData<Data> {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefaultETagData<*>) return false

            if (eTag != other.eTag) return false
            if (validUntil != other.validUntil) return false
            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eTag.hashCode()
            // A null validUntil contributes 0 to the hash.
            result = 31 * result + (validUntil?.hashCode() ?: 0)
            result = 31 * result + data.hashCode()
            return result
        }
    }

    /**
     * Sealed, so this file holds every implementation: the private DefaultETagData and
     * ETagNotModifiedData.
     */
    sealed interface ETagData<Data> {
        val eTag: ETag
        val validUntil: Instant?

        val data: Data

        /**
         * Carries only the tag and expiry, so callers must check the type before reading data.
         */
        data class ETagNotModifiedData<Data>(
            override val eTag: ETag,
            override val validUntil: Instant?
        ) : ETagData<Data> {
            override val data: Data
                get() = throw UnsupportedOperationException("data cannot be accessed in NotModified class")
        }
    }

    sealed interface ETagFetchResult<Key, Data>: Keyed<Key, Data>
    {
        val eTag: ETag
        val validUntil: Instant?

        data class SuccessResult<Key : Any, Data : Any>(
            override val key: Key,
            override val eTag: ETag,
            override val validUntil: Instant?,
            val data: Data,
        ) : ETagFetchResult<Key, Data>

        /**
         * Carries data just like SuccessResult, and ETagRepoImpl keeps the two apart by mapping
         * this one to Result.Stale.
         */
        data class StaleResult<Key : Any, Data : Any>(
            override val key: Key,
            override val eTag: ETag,
            override val validUntil: Instant?,
            val data: Data,
        ) : ETagFetchResult<Key, Data>

        /**
         * Has no payload, and ETagRepoImpl turns it into an error result instead of passing it on.
         */
        data class NotModifiedResult<Key : Any, Data>(
            override val key: Key,
            override val eTag: ETag,
            override val validUntil: Instant?,
        ) : ETagFetchResult<Key, Data>

        data class NotFoundResult<Key : Any, Data>(
            override val key: Key
        ) : ETagFetchResult<Key, Data> {
            // Neither NotFound nor Error has a tag, so both report an empty ETag, and Nothing?
            // pins validUntil to null.
            override val eTag: ETag = ETag.getEmpty()
            override val validUntil: Nothing? = null
        }

        /**
         * Every detail field is optional and defaults to null.
         */
        data class ErrorResult<Key : Any, Data>(
            override val key: Key,
            val code: Int? = null,
            val subCode: Int? = null,
            val message: String? = null,
        ) : ETagFetchResult<Key, Data> {
            override val eTag: ETag = ETag.getEmpty()
            override val validUntil: Nothing? = null
        }
    }

    companion object {
        /**
         * Returns the value typed as the interface, which keeps the private implementation out of
         * callers' reach.
         */
        fun <Data : Any> createData(
            eTag: ETag,
            validUntil: Instant?,
            data: Data
        ): ETagData<Data> {
            return DefaultETagData(eTag, validUntil, data)
        }
    }
}
