/*
 * Requests version 3 of the private message history. It asks for a page of up to limit messages
 * (15 by default) between optional exclusive timestamps, and maps these onto RequestPagedHistory's
 * abstract properties.
 */
package com.norverex.android.base.connection.request

data class RequestMessagePrivateHistoryList2(
    override val id: Long,
    val limit: Int = 15,
    private val timestampBeginExclusive: Long? = null,
    private val timestampEndExclusive: Long? = null,
    override val chronological: Boolean? = false
) : RequestPagedHistory(
    "message private history list",
    3
) {

    /**
     * A limit above 50 is lowered to 50 when the body is built.
     */
    override val maxLimit: Int
        get() = limit

    override val timestampBegin: Long?
        get() = timestampBeginExclusive

    override val timestampEnd: Long?
        get() = timestampEndExclusive
}
