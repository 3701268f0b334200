/*
 * Declares the version-4 "message group subscribe" request over an id list.
 */
package com.norverex.android.base.connection.request

data class RequestMessageGroupSubscribe(
    override val idList: MutableList<Long>
) : IdListRequest(
    "message group subscribe",
    4
)
