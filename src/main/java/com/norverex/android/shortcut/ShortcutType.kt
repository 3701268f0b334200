/*
 * Builds shortcut ids by joining a prefix and id, e.g. group.chat.42.
 */
package com.norverex.android.shortcut

enum class ShortcutType(private val prefix: String) {

    GROUP_CHAT("group.chat"),
    PRIVATE_CHAT("private.chat");

    fun shortcut(id: Any) = "$prefix.$id"

}
