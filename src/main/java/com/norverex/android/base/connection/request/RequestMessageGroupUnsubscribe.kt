/*
 * Declares the version-4 "message group unsubscribe" request over an id list.
 */
package com.norverex.android.base.connection.request

data class RequestMessageGroupUnsubscribe(
    override val idList: MutableList<Long>
) : IdListRequest(
    "message group unsubscribe",
    4
)
