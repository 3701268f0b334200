/*
 * Models page list entries as four sealed variants: user, group, event and product. Each pairs a
 * numeric id with variant-specific extra info that exposes a hash string. Each companion parse
 * builds its own Gson with a NullableTypeAdapterFactory and reads a JSON array into a list. On a
 * JsonParseException, the raw JSON and a wrapping RuntimeException go to the Callbacks handlers,
 * and an empty list is returned instead of throwing.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.norverex.android.base.util.NullableTypeAdapterFactory
import com.norverex.common.Callbacks

/**
 * Sealed, so a when over an entry can cover User, Group, Event and Product without an else branch.
 */
sealed class PageListEntry {
    /**
     * Common view over each variant's extra info; Event and Product derive it from their eTag
     * rather than storing it.
     */
    interface Hashable {
        val hash: String
    }

    abstract val id: Long
    abstract val additionalInfo: Hashable

    /**
     * Keep stops shrinking from renaming or dropping the class, since Gson fills fields by
     * reflection using their names as JSON keys.
     */
    @Keep
    data class User(
        override val id: Long,
        override val additionalInfo: AdditionalInfo,
    ) : PageListEntry() {
        @Keep
        data class AdditionalInfo(
            override val hash: String,
        ) : Hashable

        companion object {
            /**
             * A fresh Gson is built per call; only JsonParseException, which includes Gson's
             * syntax errors, is caught, so other exceptions still reach the caller.
             */
            fun parse(json: String): List<User> = try {
                GsonBuilder()
                    .registerTypeAdapterFactory(NullableTypeAdapterFactory())
                    .create()
                    .fromJson(json, Array<User>::class.java)
                    .toList()
            } catch (e: JsonParseException) {
                // The full input goes to the string handler first, so the exception message can
                // point to it without embedding it.
                Callbacks.stringHandler.invoke("Failed to parse: $json")
                Callbacks.throwableHandler.invoke(
                    RuntimeException("Unable to parse list of Users. Check log for full json string", e)
                )
                // Failure yields an empty list, so callers cannot tell malformed JSON from a valid
                // empty array.
                listOf()
            }
        }
    }

    @Keep
    data class Group(
        override val id: Long,
        override val additionalInfo: AdditionalInfo,
    ) : PageListEntry() {
        @Keep
        data class AdditionalInfo(
            override val hash: String,
        ) : Hashable

        companion object {
            fun parse(json: String): List<Group> = try {
                GsonBuilder()
                    .registerTypeAdapterFactory(NullableTypeAdapterFactory())
                    .create()
                    .fromJson(json, Array<Group>::class.java)
                    .toList()
            } catch (e: JsonParseException) {
                Callbacks.stringHandler.invoke("Failed to parse: $json")
                Callbacks.throwableHandler.invoke(
                    RuntimeException("Unable to parse list of Groups. Check log for full json string", e)
                )
                listOf()
            }
        }
    }

    @Keep
    data class Event(
        override val id: Long,
        override val additionalInfo: AdditionalInfo,
    ) : PageListEntry() {
        @Keep
        data class AdditionalInfo(
            val eTag: String,
            val groupId: Long,
            val groupHash: String,
        ) : Hashable {
            /**
             * Getter with no backing field, so Gson never reads a "hash" key; an entry whose eTag
             * is "abc" reports hash "abc".
             */
            override val hash: String
                get() = eTag
        }

        companion object {
            fun parse(json: String): List<Event> = try {
                GsonBuilder()
                    .registerTypeAdapterFactory(NullableTypeAdapterFactory())
                    .create()
                    .fromJson(json, Array<Event>::class.java)
                    .toList()
            } catch (e: JsonParseException) {
                Callbacks.stringHandler.invoke("Failed to parse: $json")
                Callbacks.throwableHandler.invoke(
                    RuntimeException("Unable to parse list of Events. Check log for full json string", e)
                )
                listOf()
            }
        }
    }

    @Keep
    data class Product(
        override val id: Long,
        override val additionalInfo: AdditionalInfo
    ) : PageListEntry() {
        @Keep
        data class AdditionalInfo(
            val eTag: String,
        ) : Hashable {
            override val hash: String
                get() = eTag
        }

        companion object {
            fun parse(json: String): List<Product> = try {
                GsonBuilder()
                    .registerTypeAdapterFactory(NullableTypeAdapterFactory())
                    .create()
                    .fromJson(json, Array<Product>::class.java)
                    .toList()
            } catch (e: JsonParseException) {
                Callbacks.stringHandler.invoke("Failed to parse: $json")
                Callbacks.throwableHandler.invoke(
                    RuntimeException("Unable to parse list of Products. Check log for full json string", e)
                )
                // As in the other variants, failure is reported through Callbacks and an empty
                // list comes back.
                listOf()
            }
        }
    }
}
