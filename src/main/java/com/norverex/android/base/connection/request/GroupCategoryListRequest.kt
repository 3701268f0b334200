/*
 * Requests the group category list for one language; as a data class, equality and hash come from
 * languageId alone.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class GroupCategoryListRequest(private val languageId: Int) : JsonRequest("group category list") {

    override fun getRequestBody(): JSONObject = JSONObject().put("languageId", languageId)

    override fun toString(): String = "RequestGroupCategoryList(languageId=$languageId)"
}
