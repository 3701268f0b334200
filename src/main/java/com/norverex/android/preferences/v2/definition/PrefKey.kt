/*
 * A closed set of preference keys. Typed keys carry a default value and a persistence flag, while
 * Key holds only a name.
 */
package com.norverex.android.preferences.v2.definition

sealed interface PrefKey {
    val key: String

    data class StringKey(
        override val key: String,
        val defaultValue: String,
        val persistent: Boolean
    ) : PrefKey

    data class IntKey(
        override val key: String,
        val defaultValue: Int,
        val persistent: Boolean
    ) : PrefKey

    data class BooleanKey(
        override val key: String,
        val defaultValue: Boolean,
        val persistent: Boolean
    ) : PrefKey

    data class Key(override val key: String) : PrefKey

    companion object {
        /**
         * A shared Key instance. As a data class, any Key built with the same name compares equal
         * to it.
         */
        val emptyKey: Key = Key(key = "")
    }
}
