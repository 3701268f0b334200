/*
 * Defines a shared log tag taken from the ChatsMarker interface's simple name.
 */
package com.norverex.android.chats.presentation

val TAG: String = ChatsMarker::class.java.simpleName
