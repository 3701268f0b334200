/*
 * Unassign request that fixes replaceSubscriberId to null and leaves the other fields to the
 * constructor.
 */
package com.norverex.android.base.connection.request

internal data class RequestGroupRoleSubscriberUnassign(
    override val groupId: Long,
    override val roleId: Int,
    override val subscriberId: Long
) : GroupSubscriberRoleRequest("group role subscriber unassign") {

    /**
     * Unassigning has no replacement subscriber, so this is always null.
     */
    override val replaceSubscriberId: Long? = null
}
