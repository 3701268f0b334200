/*
 * A checked-style Exception that carries only a message and is visible only within this file.
 */
package com.norverex.android.base.model.message2

private class MessageParseException(message: String) : Exception(message)
