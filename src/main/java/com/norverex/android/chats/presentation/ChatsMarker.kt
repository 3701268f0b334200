/*
 * Declares an empty marker interface whose class name supplies this package's log tag.
 */
package com.norverex.android.chats.presentation

interface ChatsMarker
