/*
 * Throwable with a required message and optional cause, code and subCode; as a data class,
 * equality compares all four.
 */
package com.norverex.android.base.model.repo.v2

data class RepoSourceException(
    override val message: String,
    override val cause: Throwable? = null,
    val code: Int? = null,
    val subCode: Int? = null,
) : Throwable(message = message, cause = cause)
