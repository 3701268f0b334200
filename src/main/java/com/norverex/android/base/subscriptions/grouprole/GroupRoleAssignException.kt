package com.norverex.android.base.subscriptions.grouprole

import java.io.IOException

/**
 * Exception thrown when GroupRole assign request deemed to be failed.
 *
 * @property message Value returned by [Throwable.message].
 * @property responseCode Arbitrary status code associated with exception
 */
data class GroupRoleAssignException(
    override val message: String,
    val responseCode: Int
) : IOException(message)
