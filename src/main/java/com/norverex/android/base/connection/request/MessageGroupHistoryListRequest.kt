package com.norverex.android.base.connection.request

/**
 * Send a request for messages which are of group type
 * with more options on requesting the history
 *
 * @param id Group id which history needs to be fetched
 * @param limit Number of messages server needs sent
 * @param timestampBeginExclusive Beginning cut of timestamp in history
 * @param timestampEndExclusive Ending cut of timestamp in history
 */
internal class MessageGroupHistoryListRequest(
    override val id: Long,
    private val limit: Int = 15,
    private val timestampBeginExclusive: Long? = null,
    private val timestampEndExclusive: Long? = null,
    override val chronological: Boolean? = false
) : RequestPagedHistory(NAME, 4) {
    companion object {
        private const val NAME = "message group history list"
    }

    private val historyEnabled: Boolean = true
    /**
     * These accessors hand the constructor values to the paged history base; both timestamps stay
     * null unless given.
     */
    override val maxLimit get() = limit
    override val timestampBegin get() = timestampBeginExclusive
    override val timestampEnd get() = timestampEndExclusive
    override fun toString() = "RequestMessageGroupHistoryList2(id=$id, limit=$limit, timestampBeginExclusive=$timestampBeginExclusive, timestampEndExclusive=$timestampEndExclusive, chronological=$chronological)"
    /**
     * Every constructor value takes part, so the same group with another limit or window is a
     * distinct request.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageGroupHistoryListRequest) return false
        if (id != other.id) return false
        if (limit != other.limit) return false
        if (timestampBeginExclusive != other.timestampBeginExclusive) return false
        if (timestampEndExclusive != other.timestampEndExclusive) return false
        if (chronological != other.chronological) return false
        return true
    }

    /**
     * For id 1, limit 15, no timestamps and chronological false: 1 → 46 → 1426 → 44206 → 44206 ×
     * 31 + 1237 = 1371623.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + limit
        result = 31 * result + (timestampBeginExclusive?.hashCode() ?: 0)
        result = 31 * result + (timestampEndExclusive?.hashCode() ?: 0)
        // A null flag hashes as 0.
        result = 31 * result + (chronological.hashCode())
        return result
    }
}
