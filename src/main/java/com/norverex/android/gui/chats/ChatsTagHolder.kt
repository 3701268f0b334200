/*
 * Exposes a tag string, this object's simple class name, as a Java field.
 */
package com.norverex.android.gui.chats

object ChatsTagHolder {
    @JvmField
    val TAG: String = ChatsTagHolder::class.java.simpleName
}
