package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import kotlinx.coroutines.flow.Flow

/**
 * A repository of items identified by a [Key] and validated by an [ETag].
 */
interface ETagRepo<Key : Any, out Data> {

    /**
     * Observes the item for [key], starting from the given [eTag].
     */
    fun observe(key: Key, eTag: ETag): Flow<Result<Key, Data>>

    suspend fun refresh()

    sealed interface Result<out Key, out Data> {
        /**
         * Whether this result ends loading. [Init], [Loading] and [Stale] are not terminal.
         */
        val isTerminal: Boolean

        data class Init<Key : Any, Data>(val key: Key) : Result<Key, Data> {
            override val isTerminal: Boolean = false
        }

        data class Loading<Key : Any, Data>(val key: Key) : Result<Key, Data> {
            override val isTerminal: Boolean = false
        }

        // Carries the eTag the data was validated with; it is terminal, so it ends loading.
        data class Success<Key : Any, out Data : Any>(val key: Key, val eTag: ETag, val data: Data) : Result<Key, Data> {
            override val isTerminal: Boolean = true
        }

        /**
         * Data that may be out of date; it does not end loading.
         */
        data class Stale<Key : Any, out Data : Any>(val key: Key, val eTag: ETag, val data: Data) : Result<Key, Data> {
            override val isTerminal: Boolean = false
        }

        // The key has no item; like Success and Error, it ends loading.
        data class NotFound<Key : Any, Data>(val key: Key) : Result<Key, Data> {
            override val isTerminal: Boolean = true
        }

        // Code, sub-code and message are all optional; any Error ends loading.
        data class Error<Key : Any, Data>(val key: Key, val code: Int? = null, val subCode: Int? = null, val message: String? = null) : Result<Key, Data> {
            override val isTerminal: Boolean = true
        }
    }

    companion object {
        /**
         * Builds a terminal Error with code 408 and message "timeout", with no sub-code.
         */
        fun <Key : Any, Data> timeout(key: Key) = Result.Error<Key, Data>(key, 408, null, "timeout")
    }
}
