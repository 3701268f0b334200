/*
 * Assigns a subscriber to a role in a group and can name a subscriber to replace. Its values reach
 * the GroupSubscriberRoleRequest parent through overridden properties.
 */
package com.norverex.android.base.connection.request

class RequestGroupRoleSubscriberAssign(
        override val groupId: Long,
        override val roleId: Int,
        private val replaceWithId: Long?,
        override val subscriberId: Long
) : GroupSubscriberRoleRequest("group role subscriber assign") {

    /**
     * Exposes the private replaceWithId under the parent's replaceSubscriberId property.
     */
    override val replaceSubscriberId = replaceWithId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this is-check matches only this exact type.
        if (other !is RequestGroupRoleSubscriberAssign) return false

        if (groupId != other.groupId) return false
        if (roleId != other.roleId) return false
        if (replaceWithId != other.replaceWithId) return false
        if (subscriberId != other.subscriberId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = groupId.hashCode()
        result = 31 * result + roleId.hashCode()
        // A null replaceWithId contributes 0 to the hash.
        result = 31 * result + (replaceWithId?.hashCode() ?: 0)
        result = 31 * result + subscriberId.hashCode()
        return result
    }

    override fun toString(): String {
        return "RequestGroupRoleSubscriberAssign(groupId=$groupId, roleId=$roleId, replaceWithId=$replaceWithId, subscriberId=$subscriberId)"
    }

}
