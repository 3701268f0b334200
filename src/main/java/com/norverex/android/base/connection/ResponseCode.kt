/*
 * Pairs a code with an optional subCode so the two compare by value.
 */
package com.norverex.android.base.connection

data class ResponseCode(private val code: Int, private val subCode: Int? = null)
