/*
 * Builds the "group member add" request, whose JSON body holds the group id and the optional
 * password and referrer, with value equality over those three fields.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import java.util.Objects
import org.json.JSONObject

class RequestGroupMemberAdd(
    val groupId: Long,
    private val password: String?,
    private val referredBy: String?
) : JsonRequest("group member add") {

    /**
     * With org.json, putting a null password or referredBy removes that key, so an absent value is
     * left out of the body rather than sent as null.
     */
    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("groupId", groupId)
        put("password", password)
        put("referredBy", referredBy)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true 
        if (javaClass != other?.javaClass) return false 
        other as RequestGroupMemberAdd 
        if (groupId != other.groupId) return false 
        if (password != other.password) return false 
        if (referredBy != other.referredBy) return false 
        return true 
    }

    override fun hashCode(): Int = Objects.hash(groupId, password, referredBy)
}
