/*
 * Single-method callback contract; implementers receive onChatReady, which takes no arguments and
 * returns nothing.
 */
package com.norverex.android.gui.chat

interface ChatLifecycleListener {

    fun onChatReady()
}
