/*
 * Declares an empty marker interface with no members of its own.
 */
package com.norverex.android.gui.chat.audiostage.djdeck

interface DjDeckMarker
