/*
 * Result type that carries a single integer code.
 */
package com.norverex.android.base.connection.ack

class CodeEvent(private val code: Int) : ValidUntilResult()
