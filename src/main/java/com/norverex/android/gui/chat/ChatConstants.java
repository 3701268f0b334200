/*
 * Declares ChatConstants, a final class with no members of its own.
 */
package com.norverex.android.gui.chat;

public final class ChatConstants {}
